/*
 * Builds a year, month and day picker from three WheelViews inflated from widget_datepicker, and
 * shows the choice in a TextView. Each wheel lists WheelTextInfoModels through a WheelTextAdapter.
 * When any fling ends, updateDate reads the three positions, resizes the day list to the month's
 * length and rewrites the text.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedor.elegantlife.models.WheelTextInfoModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择控件（年、月、日三个滚轮），所选日期以yyyy-MM-dd显示在sel_date中
 */
public class DatePicker extends LinearLayout implements TosGallery.OnEndFlingListener {

	private static final int START_YEAR = 1900;
	private static final int DEFAULT_YEAR = 1990;

	private WheelView m_WheelYear;
	private WheelView m_WheelMonth;
	private WheelView m_WheelDate;
	private TextView m_SelDate;
	private int m_EndYear;

	public DatePicker(Context p_Context) {
		super(p_Context);
		init(p_Context);
	}

	public DatePicker(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init(p_Context);
	}

	private void init(Context p_Context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(p_Context).inflate(R.layout.widget_datepicker, this, true);
		m_WheelYear = (WheelView) findViewById(R.id.wheel_year);
		m_WheelMonth = (WheelView) findViewById(R.id.wheel_month);
		m_WheelDate = (WheelView) findViewById(R.id.wheel_date);
		m_SelDate = (TextView) findViewById(R.id.sel_date);

		// Years run from 1900 to the year at construction time, so position p is year 1900+p.
		m_EndYear = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<WheelTextInfoModels> m_Years = new ArrayList<WheelTextInfoModels>();
		for (int i = START_YEAR; i <= m_EndYear; i++) {
			// Each model gets its 0-based index as its id.
			m_Years.add(new WheelTextInfoModels(i - START_YEAR, i + "年", false));
		}
		ArrayList<WheelTextInfoModels> m_Months = new ArrayList<WheelTextInfoModels>();
		for (int i = 1; i <= 12; i++) {
			m_Months.add(new WheelTextInfoModels(i - 1, i + "月", false));
		}
		setWheel(m_WheelYear, m_Years);
		setWheel(m_WheelMonth, m_Months);
		setWheel(m_WheelDate, getDays(31));

		// The first choice is January 1 of 1990, or of the current year if that is earlier.
		m_WheelYear.setSelection(Math.min(DEFAULT_YEAR, m_EndYear) - START_YEAR, false);
		m_WheelMonth.setSelection(0, false);
		m_WheelDate.setSelection(0, false);
		updateDate();
	}

	private void setWheel(WheelView p_Wheel, ArrayList<WheelTextInfoModels> p_Data) {
		WheelTextAdapter m_Adapter = new WheelTextAdapter(getContext());
		m_Adapter.setData(p_Data);
		p_Wheel.setAdapter(m_Adapter);
		// All three wheels share this listener, so every fling runs updateDate.
		p_Wheel.setOnEndFlingListener(this);
	}

	private ArrayList<WheelTextInfoModels> getDays(int p_Count) {
		ArrayList<WheelTextInfoModels> m_Days = new ArrayList<WheelTextInfoModels>();
		for (int i = 1; i <= p_Count; i++) {
			m_Days.add(new WheelTextInfoModels(i - 1, i + "日", false));
		}
		return m_Days;
	}

	@Override
	public void onEndFling(TosGallery v) {
		updateDate();
	}

	/** Fits the day wheel to the chosen month and writes the date into sel_date. */
	private void updateDate() {
		// A negative position, such as -1 when nothing is selected, falls back to the first item.
		int m_Year = START_YEAR + Math.max(0, m_WheelYear.getSelectedItemPosition());
		int m_Month = 1 + Math.max(0, m_WheelMonth.getSelectedItemPosition());
		Calendar m_Calendar = Calendar.getInstance();
		// clear drops the time fields, so only year, month and day 1 are set.
		m_Calendar.clear();
		m_Calendar.set(m_Year, m_Month - 1, 1);
		// February of 2000 gives 29, while February of 1900 gives 28, since 1900 is not a leap
		// year.
		int m_MaxDay = m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int m_Day = 1 + Math.max(0, m_WheelDate.getSelectedItemPosition());
		// The day list is rebuilt only when its length changes, for example from March's 31 days
		// to April's 30.
		if (m_WheelDate.getAdapter().getCount() != m_MaxDay) {
			((WheelTextAdapter) m_WheelDate.getAdapter()).setData(getDays(m_MaxDay));
			// A day beyond the new month's end is clamped, so day 31 under February of 2001
			// becomes 28.
			if (m_Day > m_MaxDay) {
				m_Day = m_MaxDay;
			}
			m_WheelDate.setSelection(m_Day - 1, false);
		}
		m_SelDate.setText(String.format(Locale.US, "%04d-%02d-%02d", m_Year, m_Month, m_Day));
	}
}
