package com.cydadex.qb.chat;

/**
 * Keeps the chat dialogs of the signed-in chat user. Chat sign-in is switched off in this app
 * (BaseActivity.signInOnQb is empty), so there are no dialogs to keep.
 */
public class DialogsManager {
}
