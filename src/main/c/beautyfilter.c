/*
 * Native filters of NativeFilterFunc (library "beautyfilter"). Plain C, no intrinsics.
 *
 * Four w x h buffers of ARGB pixels (Java ints, alpha kept as is):
 *   0 the original photo, 1 the skin-smoothing result, 2 the enhance/effect/filter result,
 *   3 the last result shown. Writing a row of buffer 0 seeds the other three with it.
 * Smoothing reads 0 and writes 1; enhance, effects and filters read 1 and write 2. Each
 * operation then copies its result into 3. A mutex guards the buffers, since the UI thread
 * reads rows while a worker may be filtering.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static int *buf[4];
static int W = 0, H = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

#define A(p) (((p) >> 24) & 255)
#define R(p) (((p) >> 16) & 255)
#define G(p) (((p) >> 8) & 255)
#define B(p) ((p) & 255)

static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }
static int cl(double v) { return v <= 0 ? 0 : (v >= 255 ? 255 : (int) (v + 0.5)); }
static int pack(int a, int r, int g, int b) { return (a << 24) | (r << 16) | (g << 8) | b; }
static int lum(int p) { return (77 * R(p) + 150 * G(p) + 29 * B(p)) >> 8; }

/* ---------------------------------------------------------------------------------------- */
/* Box blur along one line: n pixels from in (contiguous) to out (every stride-th int). */
static void box_line(const int *in, int *out, int n, int stride, int k)
{
	int win = 2 * k + 1, i, x;
	int sa = 0, sr = 0, sg = 0, sb = 0;
	for (i = -k; i <= k; i++) {
		int p = in[clamp(i, 0, n - 1)];
		sa += A(p); sr += R(p); sg += G(p); sb += B(p);
	}
	for (x = 0; x < n; x++) {
		int p, q;
		out[x * stride] = pack((sa + k) / win, (sr + k) / win, (sg + k) / win, (sb + k) / win);
		p = in[clamp(x - k, 0, n - 1)];
		q = in[clamp(x + k + 1, 0, n - 1)];
		sa += A(q) - A(p); sr += R(q) - R(p); sg += G(q) - G(p); sb += B(q) - B(p);
	}
}

/* Three box passes each way, close to a Gaussian of sigma sqrt(k(k+1)), in place. */
static int gauss_blur(int *img, int w, int h, int k)
{
	int pass, x, y;
	int *tmp = malloc(sizeof(int) * (w > h ? w : h));
	if (!tmp)
		return 0;
	for (pass = 0; pass < 3; pass++) {
		for (y = 0; y < h; y++) {
			memcpy(tmp, img + (size_t) y * w, sizeof(int) * w);
			box_line(tmp, img + (size_t) y * w, w, 1, k);
		}
		for (x = 0; x < w; x++) {
			for (y = 0; y < h; y++)
				tmp[y] = img[(size_t) y * w + x];
			box_line(tmp, img + x, h, w, k);
		}
	}
	free(tmp);
	return 1;
}

/* ---------------------------------------------------------------------------------------- */
/* One direction of a separable bilateral filter: spatial weights sw[0..r], range weights
 * rw[0..765] by the sum of the channel differences. */
static void bilateral_line(const int *in, int *out, int n, int stride, int r, const double *sw, const double *rw)
{
	int x, d;
	for (x = 0; x < n; x++) {
		int c = in[x];
		double ws = 0, sr = 0, sg = 0, sb = 0;
		for (d = -r; d <= r; d++) {
			int p = in[clamp(x + d, 0, n - 1)];
			double wt = sw[d < 0 ? -d : d] * rw[abs(R(p) - R(c)) + abs(G(p) - G(c)) + abs(B(p) - B(c))];
			ws += wt; sr += wt * R(p); sg += wt * G(p); sb += wt * B(p);
		}
		out[x * stride] = pack(A(c), cl(sr / ws), cl(sg / ws), cl(sb / ws));
	}
}

/* Edge-preserving smoothing of 0 into 1. The spatial sigma is in pixels of a 400-pixel image
 * and grows with the photo; the range sigma is value x 10, on the sum of the three channel
 * differences. */
static void bilateral(double spatial, double range)
{
	double s = spatial * (W > H ? W : H) / 400.0, sw[64], rw[766];
	int r, i, x, y, n = W > H ? W : H;
	int *tmp = malloc(sizeof(int) * n);
	if (!tmp)
		return;
	if (s < spatial)
		s = spatial;
	r = (int) ceil(2 * s);
	if (r > 63)
		r = 63;
	for (i = 0; i <= r; i++)
		sw[i] = exp(-(double) i * i / (2 * s * s));
	for (i = 0; i < 766; i++)
		rw[i] = exp(-(double) i * i / (2 * range * range * 100));
	for (y = 0; y < H; y++) {
		memcpy(tmp, buf[0] + (size_t) y * W, sizeof(int) * W);
		bilateral_line(tmp, buf[1] + (size_t) y * W, W, 1, r, sw, rw);
	}
	for (x = 0; x < W; x++) {
		for (y = 0; y < H; y++)
			tmp[y] = buf[1][(size_t) y * W + x];
		bilateral_line(tmp, buf[1] + x, H, W, r, sw, rw);
	}
	free(tmp);
}

/* ---------------------------------------------------------------------------------------- */
/* Saturation s around the pixel's grey, then brightness factor l, then warmth t (red up, blue
 * down); 1, 1, 1 leave the colour as it is. */
static int tone(int a, double r, double g, double b, double s, double l, double t)
{
	double y = 0.299 * r + 0.587 * g + 0.114 * b;
	r = (y + (r - y) * s) * l * t;
	g = (y + (g - y) * s) * l;
	b = (y + (b - y) * s) * l / t;
	return pack(a, cl(r), cl(g), cl(b));
}

static double mix(double a, double b, double t) { return a + (b - a) * t; }

/* Enhance modes on the smoothed photo: 1 whiten, 2 rosy, 3 tan (strength rate), 4 auto levels,
 * 5 sharpen. */
static void enhance(int mode, double rate)
{
	size_t i, n = (size_t) W * H;
	const int *src = buf[1];
	int *dst = buf[2];
	if (mode == 4) {
		int hist[3][256], lo[3], hi[3], c;
		memset(hist, 0, sizeof hist);
		for (i = 0; i < n; i++) {
			hist[0][R(src[i])]++; hist[1][G(src[i])]++; hist[2][B(src[i])]++;
		}
		for (c = 0; c < 3; c++) {
			size_t sum = 0, cut = n / 100;
			for (lo[c] = 0; lo[c] < 255 && (sum += hist[c][lo[c]]) <= cut; lo[c]++)
				;
			sum = 0;
			for (hi[c] = 255; hi[c] > 0 && (sum += hist[c][hi[c]]) <= cut; hi[c]--)
				;
			if (hi[c] <= lo[c]) { lo[c] = 0; hi[c] = 255; }
		}
		for (i = 0; i < n; i++) {
			int p = src[i];
			dst[i] = pack(A(p), cl(255.0 * (R(p) - lo[0]) / (hi[0] - lo[0])),
					cl(255.0 * (G(p) - lo[1]) / (hi[1] - lo[1])), cl(255.0 * (B(p) - lo[2]) / (hi[2] - lo[2])));
		}
		return;
	}
	if (mode == 5) {
		memcpy(dst, src, sizeof(int) * n);
		if (!gauss_blur(dst, W, H, 1))
			return;
		for (i = 0; i < n; i++) {
			int p = src[i], q = dst[i];
			dst[i] = pack(A(p), cl(2 * R(p) - R(q)), cl(2 * G(p) - G(q)), cl(2 * B(p) - B(q)));
		}
		return;
	}
	for (i = 0; i < n; i++) {
		int p = src[i];
		double r = R(p), g = G(p), b = B(p), k;
		if (mode == 1) {
			k = 0.04 * rate;
			r = mix(r, 255, k); g = mix(g, 255, k); b = mix(b, 255, k);
		} else if (mode == 2) {
			k = 0.03 * rate;
			r = mix(r, 255, k); g = mix(g, 170, k); b = mix(b, 200, k);
		} else if (mode == 3) {
			k = 0.06 * rate;
			r = mix(r, r * 0.85, k); g = mix(g, g * 0.62, k); b = mix(b, b * 0.4, k);
		}
		dst[i] = pack(A(p), cl(r), cl(g), cl(b));
	}
}

/* ---------------------------------------------------------------------------------------- */
/* Effects, strength scale: 1 lighting, 2 enhance, 3 sketch, 4 colour sketch, 5 reduce colours,
 * 6 pixelate, 7 blur, 8 emboss, 9 engrave. */
static void effect(int type, double scale)
{
	size_t i, n = (size_t) W * H;
	const int *src = buf[1];
	int *dst = buf[2];
	int x, y, s = (int) scale;
	if (s < 1)
		s = 1;
	if (type == 3 || type == 4) {
		int *inv = malloc(sizeof(int) * n);
		if (!inv)
			return;
		for (i = 0; i < n; i++) {
			int l = 255 - lum(src[i]);
			inv[i] = pack(255, l, l, l);
		}
		gauss_blur(inv, W, H, (s + 1) / 2);
		for (i = 0; i < n; i++) {
			int p = src[i], d = 255 - B(inv[i]), l = lum(p);
			if (type == 3) {
				l = d ? cl(l * 255.0 / d) : 255;
				dst[i] = pack(A(p), l, l, l);
			} else
				dst[i] = d ? pack(A(p), cl(R(p) * 255.0 / d), cl(G(p) * 255.0 / d), cl(B(p) * 255.0 / d))
						: pack(A(p), 255, 255, 255);
		}
		free(inv);
		return;
	}
	if (type == 6) {
		for (y = 0; y < H; y += s)
			for (x = 0; x < W; x += s) {
				int yy, xx, ye = y + s < H ? y + s : H, xe = x + s < W ? x + s : W, cnt = 0;
				long sr = 0, sg = 0, sb = 0;
				for (yy = y; yy < ye; yy++)
					for (xx = x; xx < xe; xx++) {
						int p = src[(size_t) yy * W + xx];
						sr += R(p); sg += G(p); sb += B(p); cnt++;
					}
				for (yy = y; yy < ye; yy++)
					for (xx = x; xx < xe; xx++)
						dst[(size_t) yy * W + xx] = pack(A(src[(size_t) yy * W + xx]),
								(int) (sr / cnt), (int) (sg / cnt), (int) (sb / cnt));
			}
		return;
	}
	if (type == 7) {
		memcpy(dst, src, sizeof(int) * n);
		gauss_blur(dst, W, H, (s + 1) / 2);
		return;
	}
	if (type == 8 || type == 9) {
		for (y = 0; y < H; y++)
			for (x = 0; x < W; x++) {
				int p = src[(size_t) y * W + x];
				int d = lum(src[(size_t) clamp(y + 1, 0, H - 1) * W + clamp(x + 1, 0, W - 1)])
						- lum(src[(size_t) clamp(y - 1, 0, H - 1) * W + clamp(x - 1, 0, W - 1)]);
				double e = d * s / 10.0;
				if (type == 8)
					dst[(size_t) y * W + x] = pack(A(p), cl(128 + e), cl(128 + e), cl(128 + e));
				else
					dst[(size_t) y * W + x] = pack(A(p), cl(R(p) - 2 * e), cl(G(p) - 2 * e), cl(B(p) - 2 * e));
			}
		return;
	}
	for (y = 0; y < H; y++)
		for (x = 0; x < W; x++) {
			int p = src[(size_t) y * W + x];
			double r = R(p), g = G(p), b = B(p);
			if (type == 1) {
				double dx = (x - W / 2.0) / W, dy = (y - H / 2.0) / H;
				double gain = 1 + 0.05 * s * (1 - 2 * (dx * dx + dy * dy));
				r *= gain; g *= gain; b *= gain;
			} else if (type == 2) {
				double k = 1 + 0.04 * s;
				dst[(size_t) y * W + x] = tone(A(p), 128 + (r - 128) * k, 128 + (g - 128) * k, 128 + (b - 128) * k, k, 1, 1);
				continue;
			} else if (type == 5) {
				int lv = 2 + (20 - clamp(s, 1, 20)) / 3;
				r = (int) (r * (lv - 1) / 255 + 0.5) * 255.0 / (lv - 1);
				g = (int) (g * (lv - 1) / 255 + 0.5) * 255.0 / (lv - 1);
				b = (int) (b * (lv - 1) / 255 + 0.5) * 255.0 / (lv - 1);
			}
			dst[(size_t) y * W + x] = pack(A(p), cl(r), cl(g), cl(b));
		}
}

/* ---------------------------------------------------------------------------------------- */
/* Colour filters; intensity (saturation), lighting (brightness) and temperature (warmth)
 * multiply the preset, and 0 means the preset's own value. */
static void filter(int f, double intensity, double lighting, double temperature)
{
	size_t i, n = (size_t) W * H;
	const int *src = buf[1];
	int *dst = buf[2];
	double s0 = f == 2 ? 1.05 : 1, t0 = f == 2 ? 1.10 : 1;
	double s = intensity > 0 ? intensity : s0, l = lighting > 0 ? lighting : 1, t = temperature > 0 ? temperature : t0;
	for (i = 0; i < n; i++) {
		int p = src[i];
		double r = R(p), g = G(p), b = B(p), y = 0.299 * r + 0.587 * g + 0.114 * b, sat = s;
		switch (f) {
		case 1: /* Fancy: vivid, more contrast and colour */
			r = 128 + (r - 128) * 1.15; g = 128 + (g - 128) * 1.15; b = 128 + (b - 128) * 1.15;
			sat = s * 1.5;
			break;
		case 2: /* Sweet: a soft pink lift */
			r = mix(r, 255, 0.12); g = mix(g, 255, 0.02); b = mix(b, 255, 0.08);
			break;
		case 3: /* Gamma: midtones lifted */
			r = 255 * pow(r / 255, 0.6); g = 255 * pow(g / 255, 0.6); b = 255 * pow(b / 255, 0.6);
			break;
		case 4: /* Georgia: warm peach, softer */
			r = 10 + r * 1.05; g = 8 + g * 0.98; b = 5 + b * 0.82;
			break;
		case 5: /* Cyano: cyanotype, prussian blue to pale blue by luminance */
			r = mix(0, 215, y / 255); g = mix(40, 232, y / 255); b = mix(90, 250, y / 255);
			break;
		case 6: /* Sahara: faded sand */
			r = mix(r, y, 0.5) * 1.08 + 20; g = mix(g, y, 0.5) + 12; b = mix(b, y, 0.5) * 0.72;
			break;
		case 7: /* Vintage: lifted blacks, yellowed */
			r = 40 + mix(r, y, 0.3) * 0.75; g = 38 + mix(g, y, 0.3) * 0.74; b = 20 + mix(b, y, 0.3) * 0.6;
			break;
		case 8: /* Sepia */
			r = 0.393 * R(p) + 0.769 * G(p) + 0.189 * B(p);
			g = 0.349 * R(p) + 0.686 * G(p) + 0.168 * B(p);
			b = 0.272 * R(p) + 0.534 * G(p) + 0.131 * B(p);
			break;
		case 9: /* Memory: faded, mostly grey, cool */
			r = 30 + mix(r, y, 0.7) * 0.7; g = 30 + mix(g, y, 0.7) * 0.74; b = 36 + mix(b, y, 0.7) * 0.8;
			break;
		case 10: /* B&W */
			r = g = b = y;
			break;
		default:
			break;
		}
		dst[i] = f == 0 ? p : tone(A(p), r, g, b, f == 10 ? 0 : sat, l, f == 10 ? 1 : t);
	}
}

/* ---------------------------------------------------------------------------------------- */
#define FN(name) Java_com_sytetra_android_PhotoMag_NativeFilterFunc_##name

static void show(int b)
{
	memcpy(buf[3], buf[b], sizeof(int) * (size_t) W * H);
}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jclass cls, jint w, jint h)
{
	int i, fresh = 0;
	pthread_mutex_lock(&lock);
	if (w != W || h != H || !buf[0]) {
		for (i = 0; i < 4; i++) {
			free(buf[i]);
			buf[i] = w > 0 && h > 0 ? malloc(sizeof(int) * (size_t) w * h) : NULL;
		}
		W = w; H = h;
		fresh = 1;
		for (i = 0; i < 4; i++)
			if (!buf[i])
				fresh = 0;
		if (!fresh) {
			for (i = 0; i < 4; i++) { free(buf[i]); buf[i] = NULL; }
			W = H = 0;
		}
	}
	pthread_mutex_unlock(&lock);
	return fresh;
}

JNIEXPORT void JNICALL FN(setPhotoRowPixels)(JNIEnv *env, jclass cls, jint b, jint y, jintArray row)
{
	int i, n;
	pthread_mutex_lock(&lock);
	if (buf[0] && b >= 0 && b < 4 && y >= 0 && y < H) {
		n = (*env)->GetArrayLength(env, row);
		(*env)->GetIntArrayRegion(env, row, 0, n < W ? n : W, (jint *) buf[b] + (size_t) y * W);
		for (i = 1; b == 0 && i < 4; i++)
			memcpy(buf[i] + (size_t) y * W, buf[0] + (size_t) y * W, sizeof(int) * W);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(getPhotoRowPixels)(JNIEnv *env, jclass cls, jint b, jint y, jintArray row)
{
	int n;
	pthread_mutex_lock(&lock);
	if (buf[0] && b >= 0 && b < 4 && y >= 0 && y < H) {
		n = (*env)->GetArrayLength(env, row);
		(*env)->SetIntArrayRegion(env, row, 0, n < W ? n : W, (jint *) buf[b] + (size_t) y * W);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(beautyBilateralFilter)(JNIEnv *env, jclass cls, jdouble spatial, jdouble range)
{
	pthread_mutex_lock(&lock);
	if (buf[0]) {
		bilateral(spatial, range);
		show(1);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(beautyPhotoEnhance)(JNIEnv *env, jclass cls, jint mode, jdouble rate, jdouble unused)
{
	pthread_mutex_lock(&lock);
	if (buf[0]) {
		enhance(mode, rate);
		show(2);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(beautyPhotoEffects)(JNIEnv *env, jclass cls, jint type, jdouble scale, jdouble u1, jdouble u2)
{
	pthread_mutex_lock(&lock);
	if (buf[0]) {
		if (type <= 0 || type > 9)
			memcpy(buf[2], buf[1], sizeof(int) * (size_t) W * H);
		else
			effect(type, scale);
		show(2);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(beautyPhotoFilters)(JNIEnv *env, jclass cls, jint f, jdouble intensity, jdouble lighting, jdouble temperature)
{
	pthread_mutex_lock(&lock);
	if (buf[0]) {
		filter(f < 0 || f > 10 ? 0 : f, intensity, lighting, temperature);
		show(2);
	}
	pthread_mutex_unlock(&lock);
}

/* Blurs a w x h ARGB image in place; radius is about twice the Gaussian sigma. */
JNIEXPORT void JNICALL FN(blurFilter)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h, jdouble radius)
{
	jint *p;
	int k = (int) (radius / 2 + 0.5);
	if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, pixels) < (jsize) w * h)
		return;
	p = (*env)->GetIntArrayElements(env, pixels, NULL);
	if (!p)
		return;
	gauss_blur((int *) p, w, h, k < 1 ? 1 : k);
	(*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
