/*
 * A compact year and month display that opens a NumberPicker dialog when its row is tapped.
 * currentYear and currentMonth are indices into the fixed years and months arrays, shared by the
 * text views, both pickers, the getters and the confirm button. init must inflate the layout
 * before currentDateInit writes the text views, and currentDateInit must run before dialogInit so
 * the pickers start at today's indices. Scrolling a picker updates the indices at once; the
 * confirm button copies them to the text views and passes the strings to OnDateChange.
 */
package com.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mimedor.elegantlife.tt.R;

import java.util.Calendar;

public class DateChangeView extends LinearLayout implements NumberPicker.OnValueChangeListener,View.OnClickListener
{
	private AlertDialog adChangeDate;
	private TextView tvYear;
	private TextView tvMonth;
	private NumberPicker npYear;
	private NumberPicker npMonth;
	private Context m_Context;
	private int currentYear = 0;
	private int currentMonth = 0;
	private String[] years = { "2014", "2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024", "2025" };
	private String[] months = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	
	private OnDateChange onDateChange;
	public DateChangeView(Context context)
	{
		super(context);
		m_Context = context;
		init();
	}

	public DateChangeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		m_Context = context;
		init();
	}

	public DateChangeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Context = context;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		// Inflated into this LinearLayout itself, so the view's children come from
		// view_date_change.
		LayoutInflater.from(m_Context).inflate(R.layout.view_date_change, this, true);
		tvYear = (TextView) findViewById(R.id.tv_change_year);
		tvMonth = (TextView) findViewById(R.id.tv_change_month);
		findViewById(R.id.ll_view_date_change).setOnClickListener(this);
		currentDateInit();
		dialogInit();
	}
	
	/**
	 * 初始化当前日期
	 */
	public void currentDateInit()
	{
		// 实例化一个日历类，获取当前日期
		Calendar c = Calendar.getInstance();
		String year=c.get(Calendar.YEAR)+"";
		int i;
		
		// Calendar months are zero-based, so one is added and single digits are zero-padded to
		// match the months array: March has MONTH 2, which becomes "03" at index 2.
		String month=(c.get(Calendar.MONTH)+1)+"";
		if ((c.get(Calendar.MONTH) + 1) < 10)
		{
			month = "0" + (c.get(Calendar.MONTH) + 1);
		}
		// If the current year is later than the last in the list, the last index is used. If it is
		// earlier, currentYear keeps its previous index, which is 0 at first.
		for (i = 0; i < years.length; i++)
		{
			if(year.equals(years[i]))
			{
				currentYear = i;
				break;
			}
		}
		if (i == years.length && c.get(Calendar.YEAR) > Integer.parseInt(years[years.length - 1]))
		{
			currentYear = years.length - 1;
		}
		// Each padded month from 01 to 12 is in the array, so this loop always finds an index.
		for (i = 0; i < months.length; i++)
		{
			if(month.equals(months[i]))
			{
				currentMonth = i;
				break;
			}
		}
		
		tvYear.setText(years[currentYear]);
		tvMonth.setText(months[currentMonth]);
	}
	
	/**
	 * dialog初始化
	 */
	public void dialogInit()
	{
		View view = View.inflate(m_Context, R.layout.dialog_change_date, null);
		npYear = (NumberPicker) view.findViewById(R.id.np_year);
		npYear.setOnValueChangedListener(this);
		// The displayed strings replace the numeric labels, so the picker values 0 to 11 are the
		// array indices that onValueChange stores.
		npYear.setDisplayedValues(years);
		npYear.setMinValue(0);
		npYear.setMaxValue(years.length - 1);
		npYear.setValue(currentYear);
		// Blocking descendant focus keeps the picker's inner text field from taking focus or
		// raising the keyboard, so values can only be scrolled.
		npYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		npMonth = (NumberPicker) view.findViewById(R.id.np_month);
		npMonth.setOnValueChangedListener(this);
		npMonth.setDisplayedValues(months);
		npMonth.setMinValue(0);
		npMonth.setMaxValue(months.length - 1);
		npMonth.setValue(currentMonth);
		npMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// The dialog is built once and reused on every tap, so its pickers keep their last
		// positions between showings.
		adChangeDate = new AlertDialog.Builder(m_Context)
		.setView(view)// 设置一个自定义的布局
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvYear.setText(years[currentYear]);
						tvMonth.setText(months[currentMonth]);
						if(onDateChange != null)
						{
							onDateChange.dateResult(years[currentYear], months[currentMonth]);
						}
					}
				}).create();
	}
	
	/**
	 * dialog中日期变化调用
	 * @param picker
	 * @param oldVal
	 * @param newVal
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		// Any picker other than the year picker is treated as the month picker.
		if(picker.getId() == R.id.np_year)
		{
			currentYear = newVal;
		}else
		{
			currentMonth = newVal;
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.ll_view_date_change)
		{
			adChangeDate.show();
		}
	}
	
	/**
	 * 得到当前日期对应的年
	 * @return
	 */
	public String getCurrentYear()
	{
		// Returns the latest scrolled value even if the dialog was closed without pressing the
		// positive button.
		return years[currentYear];
	}
	
	/**
	 * 得到当前日期对应的月
	 * @return
	 */
	public String getCurrentMonth()
	{
		return months[currentMonth];
	}
	
	public void setOnDateChange(OnDateChange onDateChange)
	{
		this.onDateChange = onDateChange;
	}
	
	public interface OnDateChange
	{
		public void dateResult(String p_Year, String p_Month);
	}
}
