/*
 * Samples the microphone at 8000 Hz, mono, 16-bit, on a thread of its own, and about every 100 ms
 * posts 10·log10 of the mean square of the samples just read to the handler, which hands the value
 * to Lua on the main thread. Start and Stop are synchronized and share m_bRunning, m_Thread and
 * m_AudioRecord. Start while running and Stop while stopped both return at once.
 */
package com.rennonix.sdk.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone on its own thread and posts the noise level, in dB of the mean square of
 * the 16-bit samples, to the handler every READ_INTERVAL_MS. Start while running does nothing.
 */
public class AudioDetector
{
	private static final int SAMPLE_RATE = 8000;
	private static final int READ_INTERVAL_MS = 100;

	private final YiUSDKMsgHandler m_Handler;
	private AudioRecord m_AudioRecord = null;
	private Thread m_Thread = null;
	/**
	 * Volatile so that the reading thread sees the false that Stop writes from another thread.
	 */
	private volatile boolean m_bRunning = false;

	public AudioDetector(YiUSDKMsgHandler handler)
	{
		m_Handler = handler;
	}

	public synchronized void Start()
	{
		if( m_bRunning )
			return;

		// The buffer holds as many shorts as the minimum byte size, and each read asks for that
		// many samples.
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		m_AudioRecord = audioRecord;
		m_bRunning = true;

		m_Thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				short[] buffer = new short[bufferSize];
				while( m_bRunning )
				{
					int nRead = audioRecord.read(buffer, 0, bufferSize);
					if( nRead > 0 )
					{
						double sum = 0;
						for( int i = 0 ; i < nRead ; ++i )
						{
							sum += buffer[i] * buffer[i];
						}
						// Example: if every sample is 1000, the mean square is 1,000,000 and
						// 10·log10 gives 60.0 dB.
						double db = 10 * Math.log10(sum / nRead);
						m_Handler.obtainMessage(YiUSDKMsgHandler.MSG_AUDIO_NOISE_DB, db).sendToTarget();
					}
					try
					{
						Thread.sleep(READ_INTERVAL_MS);
					} catch (InterruptedException e)
					{
						return;
					}
				}
			}
		});
		m_Thread.start();
	}

	public synchronized void Stop()
	{
		if( !m_bRunning )
			return;

		m_bRunning = false;
		// Interrupting wakes the 100 ms sleep so the loop returns at once, and joining before stop
		// and release means the thread no longer reads from the record once it is released.
		m_Thread.interrupt();
		try
		{
			m_Thread.join();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		m_AudioRecord.stop();
		m_AudioRecord.release();
		m_AudioRecord = null;
		m_Thread = null;
	}
}
