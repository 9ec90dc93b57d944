/*
 * Action waiting for a permission grant; FbDeleteScoreTask sets PENDING_DELETE_SCORE.
 */
package com.sytetra.android.facebook;

enum PendingAction 
{
	PENDING_NONE,
	PENDING_POST_WALL,
	PENDING_POST_FRIEND_WALL,
	PENDING_POST_PHOTO_WALL,
	PENDING_POST_OPENGRAPH,
	PENDING_UPDATE_SCORE,
	PENDING_DELETE_SCORE
}
