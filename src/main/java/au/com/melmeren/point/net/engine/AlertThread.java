/*
 * Runs one rule action on its own thread, choosing the behaviour from the action's runtime type in
 * run(): a one-second vibration, opening a URL, posting a notification, speaking text, playing the
 * default notification sound, or reporting a zone check-in/out to the engine's result listeners.
 * Speech is spoken through a TextToSpeech engine whose init callback, SpeechInitListener, reads
 * back this thread's speech field. When audio is busy, the phone is in vibrate or silent mode, or
 * a call is active, speech falls back to a notification instead. Notifications and listener
 * lookups go through the PointEngine singleton for the icon, the tap target and the listener list.
 */
package au.com.melmeren.point.net.engine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import au.com.melmeren.application.model.action.MessageAction;
import au.com.melmeren.application.model.action.SoundAction;
import au.com.melmeren.application.model.action.SpeechAction;
import au.com.melmeren.application.model.action.UrlAction;
import au.com.melmeren.application.model.action.VibrationAction;
import au.com.melmeren.application.model.action.ZoneCheckInOutAction;
import au.com.melmeren.trip.Beacon;
import au.com.melmeren.geometry.shapes.Segment;
import au.com.melmeren.point.PointResultListener;
import au.com.melmeren.engine.rules.keyed.Action;

import java.util.Random;

final class AlertThread extends Thread implements MediaPlayer.OnCompletionListener
{
	private final static String tag = AlertThread.class.getSimpleName();
	
	/**
	 * Set only in the speech branch of run(), and read there just after being fetched.
	 */
	AudioManager audioManager;
	/**
	 * Assigned by speak(); SpeechInitListener dereferences it when the engine finishes
	 * initialising, so it must be set before that callback fires.
	 */
	TextToSpeech speech;
	TelephonyManager telephonyManager;
	
	private final Context context;
	private final Action alert;
	/**
	 * Supplies the beacon or fence, zone, location and proximity that are reported for zone
	 * check-in/out actions.
	 */
	private final SessionData sessionData;

	public AlertThread(Context context, Action alert, SessionData sessionData)
	{
		this.context = context;
		this.alert = alert;
		this.sessionData = sessionData;
	}
	
	/**
	 * Copies the beacon's identity, position, range and transmit power into a new RuleConfig, so
	 * listeners receive a RuleConfig rather than the beacon itself.
	 */
	private RuleConfig buildConfig(Beacon beacon)
	{
		RuleConfig entry = new RuleConfig();

		entry.setDescription( beacon.getDescription() );
		entry.setId( beacon.getId() );
		entry.setCenter( beacon.getCenter()  );
		entry.setMacAddress( beacon.getMacAddress() );
		entry.setDescription( beacon.getDescription() );
		entry.setName( beacon.getName() );
		entry.setRange(beacon.getRange());
		entry.setTxPower( beacon.getTxPower() );

		return entry;
	}	
	
	/**
	 * Opens a valid URL in whatever activity handles ACTION_VIEW; NEW_TASK is required because the
	 * start comes from an application context, not an activity.
	 */
	private void openUrl( String url )
	{
		if (URLUtil.isValidUrl(url))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.getApplicationContext().startActivity(intent);
		}
		else
		{
			// An invalid URL gets one repair attempt via guessUrl (for example, adding a missing
			// scheme); if it is still invalid, nothing is opened.
			url = URLUtil.guessUrl(url);
			if (URLUtil.isValidUrl(url))
			{
				// The recursive call receives a URL that has already passed isValidUrl, so it
				// takes the first branch and recurses at most once.
				this.openUrl( url );
			}
		}
	}

	/*
	* Invoke Notification Manager to
	* show a new notification
	* */
	private void showNotification(String title, String text, String ticker, int customIcon)
	{
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this.context);

		// Null title or text becomes a single space, so the notification still builds with
		// non-null content.
		title = title != null ? title : new String(" ");
		text = text != null ? text : new String(" ");
		// A value of -1 means no custom icon was configured (the engine's default), so the
		// platform overlay icon is used instead.
		customIcon = customIcon != -1 ? customIcon : android.R.drawable.ic_notification_overlay;

		notification.setContentTitle(title);
		notification.setContentText(text);
		notification.setSmallIcon(customIcon);
		notification.setAutoCancel(true);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);

		// A tap target is attached only when a service class is known; otherwise the notification
		// has no content intent and a tap just dismisses it, because auto-cancel is set.
		if (PointEngine.getInstance(this.context).getServiceClass() != null)
		{
			Intent resultIntent = new Intent(this.context, PointEngine.getInstance(this.context).getServiceClass());
			stackBuilder.addParentStack(PointEngine.getInstance(this.context).getServiceClass());
			stackBuilder.addNextIntent(resultIntent);

			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0 , PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setContentIntent(resultPendingIntent);
		}

		Random rand = new Random();
		
		// The id is a random 0–999 plus the clock in milliseconds cast to int, so successive
		// notifications almost always get different ids and do not replace one another.
		int id = rand.nextInt(1000) + (int) System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification.build());
	}

	/*
	* Show the speech text as a notification
	* */
	private void speakNotification(SpeechAction speechAlert)
	{
		String title = "Speech Notification";
		String text = speechAlert.getText();
		int customIcon = PointEngine.getInstance(this.context).getNotificationIcon();
		this.showNotification(title, text, null, customIcon);
	}

	void vibrate()
	{
		try
		{
			Vibrator oVibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

			if (oVibrator != null)
			{
				// Vibrates once for 1000 ms; any failure, including a missing permission, is
				// caught and logged rather than ending the thread.
				oVibrator.vibrate(1000);
			}
		}
		catch (Exception ex)
		{
			Log.e(BlueDotPointService.TAG, "Error while performing vibration action: " + ex.getMessage());
		}
	}

	void showMessage(MessageAction info)
	{
		String title = info.getTitle();
		String text = info.getText();
		String ticker = info.getTicker();
		int customIcon = PointEngine.getInstance(this.context).getNotificationIcon();
		this.showNotification(title, text, ticker, customIcon);
	}

	public void speak(SpeechAction speechAlert)
	{
		// Construction starts engine initialisation asynchronously; the text is spoken later, in
		// SpeechInitListener.onInit, and only if initialisation succeeds.
		this.speech = new TextToSpeech(this.context, new SpeechInitListener( this, speechAlert ) );
	}

	void playRingtone()
	{
		Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Each call creates its own player; it is released either in onCompletion after playback
		// ends or in the catch block if setup fails.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		try
		{
			mMediaPlayer.setDataSource(this.context, notificationUri);
			// Playing on the notification stream makes the volume follow the user's notification
			// volume setting.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		catch (Exception ex)
		{
			mMediaPlayer.release();
			Log.e(BlueDotPointService.TAG, "Error while playing ringtone: " + ex.getMessage());
		}
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		// Releases the player once playback has finished so its native resources are not kept.
		player.release();
	}

	@Override
	public void run()
	{
		// Only the first matching action type is handled; an action of any other type, or a null
		// action, does nothing.
		if (this.alert != null)
		{
			if (this.alert instanceof VibrationAction)
			{
				this.vibrate();
			}
			else if (this.alert instanceof UrlAction)
			{
				UrlAction msg = (UrlAction)this.alert;

				// An empty or null URL is ignored before openUrl is called.
				if (!TextUtils.isEmpty(msg.getUrl()))
				{
					this.openUrl(msg.getUrl());
				}
			}
			else if (this.alert instanceof MessageAction)
			{
				this.showMessage((MessageAction)this.alert);
			}
			else if (this.alert instanceof SpeechAction)
			{
				SpeechAction speechAlert = null;

				this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

				this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

				speechAlert = (SpeechAction) this.alert;

				// speech is replaced by a notification while audio, a silent mode or a call is active
				boolean speak = true;

				if (this.audioManager != null)
				{
					// Checks run in order: music first, then ringer mode, then communication mode;
					// the first match turns speech off.
					if (this.audioManager.isMusicActive())
					{
						speak = false;
					}
					else
					{
						if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
						{
							speak = false;
						}
						else
						{
							if (this.audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)
							{
								speak = false;
							}
						}
					}
				}

				if (this.telephonyManager != null)
				{
					// Call state is checked only while speech is still allowed; a ringing or
					// off-hook call turns it off.
					if ((speak) && (this.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING || this.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK))
					{
						speak = false;
					}
				}

				if (!speak)
				{
					this.speakNotification(speechAlert);
				}
				else
				{
					this.speak(speechAlert);
				}
			}
			else if (this.alert instanceof ZoneCheckInOutAction)
			{
				ZoneCheckInOutAction zoneAction = (ZoneCheckInOutAction)this.alert;

				// Listeners are notified only if the zone action asks for it; each non-null
				// listener gets one call.
				if (zoneAction.shouldNotify())
				{
					for (PointResultListener listener : PointEngine.getInstance(this.context).getAlertListeners())
					{
						if (listener != null)
						{
							// With a beacon in the session, the beacon overload is used and also
							// carries proximity; otherwise the fence overload is used.
							if (this.sessionData.getBeacon()!=null)
							{
								RuleConfig entry = this.buildConfig(this.sessionData.getBeacon());

								// For beacons, the flag passed as containedInFence is simply the
								// action's check-out flag.
								boolean containedInFence = zoneAction.isCheckOut();

								listener.onSuccessAt(entry, this.sessionData.getZone(), this.sessionData.getLocation(), this.sessionData.getProximity(), containedInFence);
							}
							else
							{
								// For fences, the flag is true only for a check-out whose shape is
								// not a Segment; a check-out on a segment shape reports false.
								boolean containedInFence = zoneAction.isCheckOut() && !(this.sessionData.getFence().getShape() instanceof Segment);

								listener.onSuccess(this.sessionData.getFence(), this.sessionData.getZone(), this.sessionData.getLocation(), containedInFence);
							}
						}
					}
				}
			}
			else if (this.alert instanceof SoundAction)
			{
				this.playRingtone();
			}
		}
	}
}
