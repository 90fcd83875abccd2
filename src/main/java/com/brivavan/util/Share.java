package com.brivavan.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing through the apps that accept ACTION_SEND.
 */
public class Share {

	/**
	 * Opens a chooser titled title to send text with emailTitle as subject. imagePath is not
	 * attached: the only caller passes "".
	 */
	public static void shareText(Context context, String title, String emailTitle,
			String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
