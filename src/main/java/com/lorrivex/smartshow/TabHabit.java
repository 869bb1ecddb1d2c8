/*
 * Habit tab fragment: it sets up a HabitView from the tab_habit layout, wires a share button, and
 * refreshes the view's data every time the tab resumes.
 */
package com.lorrivex.smartshow;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrivex.smartshow.views.HabitView;

public class TabHabit extends AppBaseFragment {
    private static final String TAG = "TabHabit";
    HabitView habitView;
    Button btnHabitShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.tab_habit);
        setShowHeader("习惯");


        habitView = (HabitView) t.findViewById(R.id.habitView);
        // Initialised once here with a null second argument; later data comes only from freshData.
        habitView.initWidgets(t, null);
        btnHabitShare = t.findButton_AutoBack(R.id.btnHabitShare, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                postShare();
            }
        });
    }

    private void postShare() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the view is refreshed each time the tab comes back into view.
        habitView.freshData();
    }
}
