/*
 * Builds a dialog with year, month and day wheels that start on today's date and, on save, passes
 * the chosen date as yyyy-MM-dd to the listener. Year and month changes rebuild the day wheel so
 * it offers exactly the days of that month.
 */
package com.example.shunda.Time;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.example.shunda.R;
import com.example.shunda.wheelview.OnWheelChangedListener;
import com.example.shunda.wheelview.WheelAdapter;
import com.example.shunda.wheelview.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期选择对话框：年、月、日三个滚轮，保存时交出 yyyy-MM-dd
 */
public class DateTimeSelectorDialogBuilder implements OnWheelChangedListener {
	private static final int START_YEAR = 1940;
	private Dialog dialog;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private OnSaveListener onSaveListener;

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private DateTimeSelectorDialogBuilder(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_time_selector_dialog_layout);
		year = (WheelView) dialog.findViewById(R.id.wv_date_of_year);
		month = (WheelView) dialog.findViewById(R.id.wv_date_of_month);
		day = (WheelView) dialog.findViewById(R.id.wv_date_of_day);
		Calendar now = Calendar.getInstance();
		year.setAdapter(new NumberAdapter(START_YEAR, now.get(Calendar.YEAR), "年"));
		month.setAdapter(new NumberAdapter(1, 12, "月"));
		// Wheel indexes are offsets from each adapter's minimum, so year index 0 is 1940;
		// Calendar.MONTH is zero-based, matching month index 0 for 1.
		year.setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
		month.setCurrentItem(now.get(Calendar.MONTH));
		// Builds the day wheel for the current month before its position is set; the listeners are
		// added only afterwards, so this setup does not fire onChanged.
		onChanged(null, 0, 0);
		day.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		year.addChangingListener(this);
		month.addChangingListener(this);
		dialog.findViewById(R.id.tv_dialog_title_next_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onSaveListener != null) {
					// Month and day ids are parsed back to numbers so %02d pads them, e.g. "3" and
					// "7" become "03" and "07".
					onSaveListener.onSaveSelectedDate(String.format("%s-%02d-%02d", id(year),
							Integer.parseInt(id(month)), Integer.parseInt(id(day))));
				}
			}
		});
	}

	public static DateTimeSelectorDialogBuilder getInstance(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public void show() {
		dialog.show();
	}

	/** 年或月变了：日的滚轮换成该月的天数 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// getActualMaximum on the first of the chosen month gives its length, e.g. 29 for February
		// of a leap year.
		Calendar c = new GregorianCalendar(Integer.parseInt(id(year)), Integer.parseInt(id(month)) - 1, 1);
		day.setAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	private static String id(WheelView wheel) {
		// Returns the numeric value without the unit, e.g. "5" for the item labelled "5月".
		return wheel.getAdapter().getCurrentId(wheel.getCurrentItem());
	}

	private static class NumberAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String unit;

		NumberAdapter(int min, int max, String unit) {
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return index < 0 || index >= getItemsCount() ? null : (min + index) + unit;
		}

		@Override
		public String getCurrentId(int itemIndex) {
			return String.valueOf(min + itemIndex);
		}

		@Override
		public int getMaximumLength() {
			// Width of the widest label, e.g. 2 digits for 12 plus 1 for the unit gives 3.
			return String.valueOf(max).length() + unit.length();
		}
	}
}
