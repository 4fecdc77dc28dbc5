/*
 * Shows a dialog where the user picks a date and, optionally, a time, with an optional ride-now
 * checkbox, and posts the choice on the default EventBus. show() builds the view and wires the
 * listeners. The picker callbacks rebuild dateTime from the widgets and refresh the preview text.
 * The Set button, or a 500 ms timer started when ride-now is checked, calls onDateTimeSelected,
 * which posts a DateTimeSelectedEvent and dismisses the dialog. show() must run before any other
 * method, because it assigns the widgets, the dialog and showTime that the rest of the class
 * reads.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.event.LegSpecificEvent;
import com.raltafen.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

/**
 * Dialog with a date picker, an optional time picker and a text area for showing the selected date/time
 */
public class DateTimePicker implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    DatePicker datePicker;
    TimePicker timePicker;
    TextView dateText;
    CheckBox rideNowCheck;
    TextView rideNowText;
    
    /**
     * Latest selection, rebuilt from the widgets by updateDateTime; it stays null until a picker
     * callback or onDateTimeSelected runs.
     */
    LocalDateTime dateTime;
    /**
     * Starting value; show() replaces it with the current time when it is null or ride-now is
     * preselected.
     */
    LocalDateTime initialDateTime;
    /**
     * Passed back unchanged in the posted event so the receiver can tell which request the result
     * answers.
     */
    int requestCode;
    /**
     * minDate and maxDate are epoch milliseconds for the earliest and latest selectable date; -1
     * means that bound is not applied.
     */
    long minDate = -1;
    long maxDate = -1;
    boolean showTime;
    AlertDialog dialog;
    Context context;
    
    /**
     * Together with closeTimer, this closes the dialog shortly after ride-now is checked; a new
     * pair is built on each check.
     */
    TimerTask closeTask;
    Timer closeTimer;

    boolean isSecondLeg;
    View rideNowContainer;

    /**
     * Creates a picker with no date bounds by passing -1 for both minDate and maxDate.
     */
    public DateTimePicker(Context context, LocalDateTime initial, int requestCode, boolean isSecondLeg) {
        this(context, initial, requestCode, -1, -1, isSecondLeg);
    }
    
    public DateTimePicker(Context context, LocalDateTime initial, int requestCode, long minDate, long maxDate, boolean isSecondLeg) {
        this.context = context;
        this.requestCode = requestCode;
        this.initialDateTime = initial;

        this.minDate = minDate;
        this.maxDate = maxDate;

        this.isSecondLeg = isSecondLeg;
    }
    
    /**
     * Inflates the layout, applies the ride-now state, seeds both pickers from initialDateTime,
     * applies the date bounds and shows the dialog. When showTime is false the time picker is
     * hidden and the hour and minute come out as 0.
     */
    public void show(boolean showTime, boolean showRideNow, boolean rideNowSelected) {
        this.showTime = showTime;

        View pickerView = View.inflate(context, R.layout.date_time_picker, null);
        dialog = new AlertDialog.Builder(context).create();

        datePicker = (DatePicker)pickerView.findViewById(R.id.date_picker);
        timePicker = (TimePicker)pickerView.findViewById(R.id.time_picker);
        dateText = (TextView)pickerView.findViewById(R.id.date_text);

        rideNowContainer = pickerView.findViewById(R.id.ride_now_datetime_container);
        rideNowText = (TextView)pickerView.findViewById(R.id.ride_now_datetime_text);
        rideNowCheck = (CheckBox)pickerView.findViewById(R.id.ride_now_datetime_checkbox);

        new DateFormat();

        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));

        // With ride-now preselected, both pickers start disabled, so the date and time cannot be
        // edited until the box is unchecked.
        if (showRideNow) {
            rideNowContainer.setVisibility(View.VISIBLE);

            rideNowCheck.setChecked(rideNowSelected);

            // Format the display string: color the text that corresponds to 'Ride now'
            rideNowText.setText(R.string.ride_now_ready, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) rideNowText.getText();

            // start and end are character offsets into the ride_now_ready text that receive the
            // highlight color. They are chosen by the language ID from primaryLangID, and the
            // default branch covers any other ID.
            int start = 0;
            int end = 0;
            switch (Utils.getString(R.string.primaryLangID)) {
                default:
                    start = 9;
                    end = 17;
                    break;

                case "sv":
                    // Swedish
                    start = 12;
                    end = 19;
                    break;

                case "fr":
                    // French
                    start = 14;
                    end = 34;
                    break;

                case "es":
                    // Spanish
                    start = 13;
                    end = 23;
                    break;
            }

            if (start != 0 && end != 0) {
                // A failure here only skips the highlight; the dialog is still built and shown.
                try {
                    int color = context.getResources().getColor(R.color.colorMountainMeadow);
                    spannable.setSpan(
                            new ForegroundColorSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            datePicker.setEnabled(!rideNowSelected);
            timePicker.setEnabled(!rideNowSelected);
        }
        else {
            rideNowContainer.setVisibility(View.GONE);
            rideNowCheck.setChecked(false);
        }

        if (initialDateTime == null || rideNowSelected) {
            initialDateTime = LocalDateTime.now();
        }

        // Tapping anywhere in the row toggles the checkbox, which runs the checked-change listener
        // below.
        rideNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rideNowCheck.toggle();
            }
        });

        rideNowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box jumps both pickers to the current moment and starts the
                // auto-close; unchecking cancels a pending close. The pickers stay disabled while
                // ride-now is on.
                if (isChecked) {
                    LocalDateTime now = LocalDateTime.now();

                    // DatePicker months are zero-based and Joda months are 1-based, so March (3)
                    // is passed as 2.
                    datePicker.updateDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
                    timePicker.setCurrentHour(now.getHourOfDay());
                    timePicker.setCurrentMinute(now.getMinuteOfHour());

                    startCloseTimer();
                }
                else {
                    cancelCloseTimer();
                }

                datePicker.setEnabled(!isChecked);
                timePicker.setEnabled(!isChecked);
            }
        });

        // init sets the start date and registers this object as the date listener, using the same
        // zero-based month conversion.
        datePicker.init(initialDateTime.getYear(), initialDateTime.getMonthOfYear() - 1, initialDateTime.getDayOfMonth(), this);
        datePicker.updateDate(initialDateTime.getYear(), initialDateTime.getMonthOfYear() - 1, initialDateTime.getDayOfMonth());
        // Blocking descendant focus keeps the pickers' inner fields from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(this);
        timePicker.setCurrentHour(initialDateTime.getHourOfDay());
        timePicker.setCurrentMinute(initialDateTime.getMinuteOfHour());
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        
        // The bound is rounded down to local midnight by formatting it as a date and parsing it
        // back, so the whole first day stays selectable; for example, 3:45 PM on a day becomes
        // 00:00 that day. If parsing fails, one second before minDate is used instead.
        if (minDate != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date theMinDate = sdf.parse(sdf.format(minDate));
                datePicker.setMinDate(theMinDate.getTime());
            }
            catch (Exception ex) {
                datePicker.setMinDate(minDate - 1000);
            }
        }
        // maxDate is applied as given, without rounding.
        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
            
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }

        pickerView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateTimeSelected();
            }
        });

        dialog.setView(pickerView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                cancelCloseTimer();
            }
        });
        dialog.show();
    }

    /**
     * Reads the widgets once more so the posted value matches the screen even if no change
     * callback ran. It then posts the value with the request code, the leg flag and the ride-now
     * state, and dismisses the dialog.
     */
    protected void onDateTimeSelected() {
        cancelCloseTimer();
        updateDateTime();
        EventBus.getDefault().post(new DateTimeSelectedEvent(dateTime, requestCode, isSecondLeg, rideNowCheck.isChecked()));
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The task runs onDateTimeSelected 500 ms later on the Timer's own background thread, not on
     * the UI thread.
     */
    protected void startCloseTimer() {
        closeTimer = new Timer();

        closeTask = new TimerTask() {
            @Override
            public void run() {
                onDateTimeSelected();
            }
        };

        closeTimer.schedule(closeTask, 500);
    }

    /**
     * Cancelling discards the scheduled close. A cancelled Timer cannot take new tasks, and
     * startCloseTimer always builds a new one.
     */
    protected void cancelCloseTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    /**
     * Picker months are shifted back to 1-based; for example, picker month 4 and day 5 give 5 May.
     * Without the time picker the time is midnight.
     */
    protected void updateDateTime() {
        dateTime = new LocalDateTime(datePicker.getYear(),
                                           datePicker.getMonth() + 1,
                                           datePicker.getDayOfMonth(),
                                           showTime ? timePicker.getCurrentHour() : 0,
                                           showTime ? timePicker.getCurrentMinute() : 0);
    }
    
    /**
     * Reads dateTime, so updateDateTime must run first, as both callbacks below do. The short
     * format is used when only a date is picked.
     */
    protected void updateDateText() {
        if (!showTime) {
            dateText.setText(Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY_SHORT));
        }
        else {
            dateText.setText(Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY));
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateDateTime();
        updateDateText();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateDateTime();
        updateDateText();
    }
    
    /**
     * Event posted on the default EventBus. It carries the chosen LocalDateTime and the leg flag
     * through LegSpecificEvent, plus the request code and whether ride-now was checked.
     */
    public class DateTimeSelectedEvent extends LegSpecificEvent<LocalDateTime> {
        int requestCode;
        boolean rideNowSelected;

        public DateTimeSelectedEvent(LocalDateTime val, int requestCode, boolean isSecondLeg, boolean rideNowSelected) {
            super(val, isSecondLeg);
            this.requestCode = requestCode;
            this.rideNowSelected = rideNowSelected;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public boolean isRideNowSelected() {
            return rideNowSelected;
        }
    }
}
