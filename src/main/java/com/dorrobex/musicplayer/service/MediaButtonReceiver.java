/*
 * Turns hardware media-button broadcasts into playback commands on the shared MusicReceiverEvent.
 * Only key-up events are acted on, so one press and release sends one command. The next, previous
 * and play/pause keys map to the matching dispatch methods.
 */
package com.dorrobex.musicplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.dorrobex.musicplayer.receiverevent.MusicReceiverEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read before the action check. For a media-button intent, this extra holds the pressed
		// key.
		KeyEvent key_event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			// Skipping key-down stops a single press from firing twice.
			if (key_event.getAction() != KeyEvent.ACTION_UP)
				return;

			int keyCode = key_event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					MusicReceiverEvent.getInstance().playerNext();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					MusicReceiverEvent.getInstance().playerPre();
					break;
				// The headset hook and play/pause key toggle play/pause. Other key codes fall
				// through with no action.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					MusicReceiverEvent.getInstance().playOrPause();
					break;
			}
		}
	}
}
