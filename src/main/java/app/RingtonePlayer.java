package app;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.util2.Logger;

public class RingtonePlayer
{
	private static final String TAG = "i.e";

	private static RingtonePlayer INSTANCE = new RingtonePlayer();

	private MediaPlayer player;

	private RingtonePlayer()
	{
	}

	public static RingtonePlayer getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Does nothing while a player exists, so a second call neither restarts nor changes looping.
	 * Call release first to play again.
	 */
	public synchronized void start2(final Context context, final boolean isLoop)
	{
		if (player==null)
		{
			player = new MediaPlayer();
			try
			{
				player.setDataSource(context,
						Uri.parse("android.resource://" + context.getPackageName() + "/2131755009"));
				player.setLooping(isLoop);
				player.prepareAsync();
				// Playback begins only once asynchronous preparation completes.
				player.setOnPreparedListener
						(new MediaPlayer.OnPreparedListener()
						{
							@Override
							public void onPrepared(MediaPlayer mp)
							{
								player.start();
								Logger.infoTagged(TAG, "player start");
							}
						});
			}
			catch (Exception e)
			{
				// Releases the half-built player so a later call can create a new one.
				release();
				Logger.errorThrowable(TAG, e);
			}
		}
	}

	/**
	 * Does nothing without a player. A player that is not playing is released without stop.
	 */
	public synchronized void release()
	{
		if (player!=null)
		{
			Logger.infoTagged(TAG, "player release");
			if (player.isPlaying())
			{
				player.stop();
			}
			player.release();
			player = null;
		}
	}
}
