package com.android.widget;

import android.os.CountDownTimer;

/**
 * 倒计时（如发送验证码后的60秒）：start()总是从头重新开始，不会叠加两次计时
 */
public class TimeCount {

	/** 倒计时回调 */
	public interface ITimeCountListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	private final long m_MillisInFuture;
	private final long m_CountDownInterval;
	private ITimeCountListener m_Listener;
	private CountDownTimer m_Timer;

	public TimeCount(long p_MillisInFuture, long p_CountDownInterval) {
		m_MillisInFuture = p_MillisInFuture;
		m_CountDownInterval = p_CountDownInterval;
	}

	public void setTimerCountListener(ITimeCountListener p_Listener) {
		m_Listener = p_Listener;
	}

	/** Cancels a running countdown and starts the full countdown again. */
	public void start() {
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		m_Timer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
			@Override
			public void onTick(long p_MillisUntilFinished) {
				if (m_Listener != null) {
					m_Listener.onTick(p_MillisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				if (m_Listener != null) {
					m_Listener.onFinish();
				}
			}
		};
		m_Timer.start();
	}
}
