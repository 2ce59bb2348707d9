// Stand-in for the mirko date picker library's DatePickerDialog: shows the platform's date picker and hands the chosen date (month from 0) to the listener.
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

	private OnDateSetListener listener;
	private int year, monthOfYear, dayOfMonth;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.year = year;
		dialog.monthOfYear = monthOfYear;
		dialog.dayOfMonth = dayOfMonth;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The platform's DatePickerDialog is shown here instead of the library's own picker view.
		return new android.app.DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
		if (listener != null) {
			listener.onDateSet(this, year, monthOfYear, dayOfMonth);
		}
	}

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}
}
