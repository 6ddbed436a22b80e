/*
 * Speaks an alert's text once its TextToSpeech engine has finished initialising.
 */
package au.com.melmeren.point.net.engine;

import android.speech.tts.TextToSpeech;

import au.com.melmeren.application.model.action.SpeechAction;

class SpeechInitListener implements TextToSpeech.OnInitListener
{
	final AlertThread owner;
	final SpeechAction speechAlert;
	
	SpeechInitListener( AlertThread owner, SpeechAction speechAlert )
	{
		this.owner = owner;
		this.speechAlert = speechAlert;	
	}
	
    @Override
    public void onInit(int status)
    {
        // Any status other than success is dropped silently; QUEUE_ADD places the text after
        // anything already queued on this engine.
        if (status == TextToSpeech.SUCCESS)
        {
            this.owner.speech.speak( this.speechAlert.getText(), TextToSpeech.QUEUE_ADD, null);
        }
    }
};
