/*
 * Scans QR codes from the camera preview. onResume checks the camera permission, starts a decode
 * HandlerThread and opens the camera. The preview starts once both the camera and the
 * SurfaceView's surface exist, from whichever of onResume or surfaceCreated comes second. Frames
 * arrive one at a time through a one-shot preview callback and go to the decode thread. The answer
 * returns to m_Handler on the main thread, which either finishes with the text or asks for one
 * more frame. onPause closes the camera and quits the thread, so every resume builds both again.
 */
package com.mimedor.elegantlife.tt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：打开摄像头，逐帧识别预览画面中的二维码，识别出的文字以"result"返回给调用界面
 */
public class MipcaActivityCapture extends BaseActivity implements View.OnClickListener, Camera.PreviewCallback {

	/** The open camera while the screen is shown, else null. */
	Camera m_Camera;
	private SurfaceView m_PreviewView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; together with m_Camera it decides which of
	 * the two paths starts the preview.
	 */
	private boolean m_HasSurface;
	/**
	 * A new decode thread is made for each resume, and m_DecodeHandler runs decode on it so ZXing
	 * never blocks the main thread.
	 */
	private HandlerThread m_DecodeThread;
	private Handler m_DecodeHandler;
	/**
	 * Touched only on the decode thread. The next frame is asked for only after the last answer,
	 * so at most one decode uses it at a time.
	 */
	private final MultiFormatReader m_Reader = new MultiFormatReader();

	/** Answers of the decode thread, on the main thread: a text ends the scan, a miss asks for the next frame. */
	private final Handler m_Handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message p_Message) {
			if (p_Message.what == R.id.decode_succeeded) {
				Intent m_Intent = new Intent();
				m_Intent.putExtra("result", (String) p_Message.obj);
				setResult(RESULT_OK, m_Intent);
				finishActivity();
			} else if (p_Message.what == R.id.decode_failed && m_Camera != null) {
				// m_Camera is null when onPause closed the camera while this frame was still being
				// decoded; then no new frame is asked for.
				m_Camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_capture, 0);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		m_PreviewView = (SurfaceView) findViewById(R.id.preview_view);
		m_PreviewView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder p_Holder) {
				m_HasSurface = true;
				if (m_Camera != null) {
					try {
						startPreview();
					} catch (IOException | RuntimeException e) {
						// A failing start releases the camera and sets m_Camera to null, so no
						// later path tries to start this preview again.
						closeCamera();
						ToastHelper.showToast("无法打开摄像头，请检查相机权限");
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder p_Holder, int p_Format, int p_Width, int p_Height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder p_Holder) {
				m_HasSurface = false;
			}
		});
		// Only QR codes are tried and their bytes are read as UTF-8; the hints are set once here
		// and decodeWithState reuses them for every frame.
		Map<DecodeHintType, Object> m_Hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		m_Hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		m_Hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		m_Reader.setHints(m_Hints);
		// This is the default answer: a back press or a refused permission leaves RESULT_CANCELED,
		// and only a decoded text replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android 6+ asks for the camera first; the answer comes to onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			// Nothing is opened until the permission is granted, so m_Camera stays null.
			return;
		}
		m_DecodeThread = new HandlerThread("decode");
		m_DecodeThread.start();
		m_DecodeHandler = new Handler(m_DecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message p_Message) {
				if (p_Message.what == R.id.decode) {
					decode((byte[]) p_Message.obj, p_Message.arg1, p_Message.arg2);
				}
			}
		};
		try {
			// Camera.open() returns null on a device without a back camera; the next line then
			// throws NullPointerException, which the catch turns into the toast.
			m_Camera = Camera.open();
			// This turns only the on-screen preview for portrait. The bytes given to
			// onPreviewFrame stay in the sensor's orientation, which QR decoding handles at any
			// rotation.
			m_Camera.setDisplayOrientation(90);
			if (m_HasSurface) {
				startPreview();
			}
		} catch (IOException | RuntimeException e) {
			closeCamera();
			ToastHelper.showToast("无法打开摄像头，请检查相机权限");
		}
	}

	/** Refused: the scan ends; granted: onResume opens the camera. */
	@Override
	public void onRequestPermissionsResult(int p_RequestCode, String[] p_Permissions, int[] p_Results) {
		// An empty result array, as when the request is interrupted, counts as a refusal.
		if (p_Results.length == 0 || p_Results[0] != PackageManager.PERMISSION_GRANTED) {
			ToastHelper.showToast("无法打开摄像头，请检查相机权限");
			finishActivity();
		}
	}

	@Override
	protected void onPause() {
		// The camera is closed first, so no new frame is handed to a decode thread that is
		// quitting.
		closeCamera();
		if (m_DecodeThread != null) {
			m_DecodeThread.quit();
			m_DecodeThread = null;
		}
		super.onPause();
	}

	/**
	 * Needs an open camera and an existing surface. The display is attached before the preview
	 * starts, and the one-shot callback asks for the first frame.
	 */
	private void startPreview() throws IOException {
		m_Camera.setPreviewDisplay(m_PreviewView.getHolder());
		m_Camera.startPreview();
		m_Camera.setOneShotPreviewCallback(this);
	}

	private void closeCamera() {
		if (m_Camera != null) {
			m_Camera.setPreviewCallback(null);
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}

	/** A preview frame (NV21, the camera's preview size) goes to the decode thread. */
	@Override
	public void onPreviewFrame(byte[] p_Data, Camera p_Camera) {
		Camera.Size m_Size = p_Camera.getParameters().getPreviewSize();
		m_DecodeHandler.obtainMessage(R.id.decode, m_Size.width, m_Size.height, p_Data).sendToTarget();
	}

	/** On the decode thread: the luminance plane of the frame, read by ZXing. */
	private void decode(byte[] p_Data, int p_Width, int p_Height) {
		try {
			// The full-frame crop reads the first width*height bytes of the NV21 data as luminance
			// and ignores the chroma after it. For example, a 640x480 frame has 460800 bytes, of
			// which the first 307200 are read; false means no mirroring.
			PlanarYUVLuminanceSource m_Source = new PlanarYUVLuminanceSource(p_Data, p_Width, p_Height, 0, 0, p_Width, p_Height, false);
			String m_Text = m_Reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(m_Source))).getText();
			m_Handler.obtainMessage(R.id.decode_succeeded, m_Text).sendToTarget();
		} catch (ReaderException | IllegalArgumentException e) {
			// No code found, a checksum or format error, or a frame that does not fit its size all
			// count as a miss; the main thread then asks for the next frame.
			m_Handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// Clears the readers' per-decode state before the next frame, whether this one
			// succeeded or not.
			m_Reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		default:
			break;
		}
	}
}
