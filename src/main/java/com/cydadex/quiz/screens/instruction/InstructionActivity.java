/*
 * Shows five instruction check boxes that the user must all tick before going on to quiz setup.
 * onCreate sets up the toolbar and then calls init, which finds the views and gives every box one
 * shared listener. Each change recolours that box's text and calls validate, which enables the
 * continue button at full opacity only when all five are checked. Clicking continue runs validate
 * again and, if it passes, opens QuizSetupActivity and closes this screen. Pressing back opens a
 * confirmation dialog instead of leaving at once.
 */
package com.cydadex.quiz.screens.instruction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.quiz.screens.quizsetup.QuizSetupActivity;

public class InstructionActivity extends AppCompatActivity implements
        InstructionView,
        View.OnClickListener {

    /**
     * Backgrounds the five boxes have after inflation, read by initDrawable once init has found
     * the boxes.
     */
    Drawable firstBackground;
    Drawable secondBackground;
    Drawable thirdBackground;
    Drawable fourthBackground;
    Drawable fifthBackground;
    Button continueBtn;
    /*Variable to set reference of each check box*/
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    CheckBox thirdCheckBox;
    CheckBox fourthCheckBox;
    CheckBox fifthCheckBox;
    /**
     * A single listener serves all five boxes and passes the changed box and its new state to
     * setColorOfCheckBox.
     */
    CompoundButton.OnCheckedChangeListener listenerUnderstand = (compoundButton, b) ->
            setColorOfCheckBox(compoundButton, b);


    /**
     * method to set color of checkbox */
    public void setColorOfCheckBox(
            CompoundButton compoundButton,
            boolean isChecked) {

        if (isChecked) {
            /*If it is checked then change its color of checkbox to green*/
            compoundButton.setTextColor(getResources()
                    .getColor(R.color.green));
        } else {
            /*If unchecked then change its color of checkbox to light blue*/
            compoundButton.setTextColor(getResources()
                    .getColor(R.color.light_blue));
        }
        // Calling validate on every change keeps the button in step with the boxes, so unticking
        // any box disables it again.
        validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        /*Set Toolbar as the support action bar*/
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has run, so these
        // calls must come after that line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Important Instructions");
        myToolbar.setNavigationIcon(R.drawable.outline_info_white_24);
        // init must run before initDrawable, because initDrawable reads backgrounds from the box
        // fields that init fills.
        init();
        initDrawable();
    }

    public void init() {
        firstCheckBox = (CheckBox) findViewById(R.id.a);
        secondCheckBox = (CheckBox) findViewById(R.id.b);
        thirdCheckBox = (CheckBox) findViewById(R.id.c);
        fourthCheckBox = (CheckBox) findViewById(R.id.d);
        fifthCheckBox = (CheckBox) findViewById(R.id.f);
        continueBtn = findViewById(R.id.continueBtn);
        // The activity itself handles the click in onClick.
        continueBtn.setOnClickListener(this);

        /*OnCheckedChangeListener is the interface to callback when the
         * action on check box happens */
        firstCheckBox.setOnCheckedChangeListener(listenerUnderstand);
        secondCheckBox.setOnCheckedChangeListener(listenerUnderstand);
        thirdCheckBox.setOnCheckedChangeListener(listenerUnderstand);
        fourthCheckBox.setOnCheckedChangeListener(listenerUnderstand);
        fifthCheckBox.setOnCheckedChangeListener(listenerUnderstand);
    }

    public void initDrawable() {
        firstBackground = firstCheckBox.getBackground();
        secondBackground = secondCheckBox.getBackground();
        thirdBackground = thirdCheckBox.getBackground();
        fourthBackground = fourthCheckBox.getBackground();
        fifthBackground = fifthCheckBox.getBackground();
    }


    /**
     * These loading and message callbacks from the view interface do nothing on this screen.
     */
    @Override
    public void showLoading() { }
    @Override
    public void hideLoading() { }

    @Override
    public void showMessage(String s) {  }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.continueBtn){
            // This checks the boxes again instead of relying on the button being enabled, and it
            // also refreshes the button's state.
            if(validate()){
                startActivity(new Intent(this, QuizSetupActivity.class));
                // Finishing removes this screen from the back stack, so going back from quiz setup
                // does not return here.
                finish();
            }
        }
    }

    /* Enables the continue button only when every check box is checked */
    public boolean validate() {

        // For example, with four of five boxes ticked the check fails, so the button is disabled
        // and drawn at half opacity.
        if(firstCheckBox.isChecked() &&
                secondCheckBox.isChecked() &&
                thirdCheckBox.isChecked() &&
                fourthCheckBox.isChecked() &&
                fifthCheckBox.isChecked()){
            continueBtn.setEnabled(true);
            continueBtn.setAlpha(1f);
            return true;
        }else {
            continueBtn.setEnabled(false);
            continueBtn.setAlpha(0.5f);
            return false;
        }
    }
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's YES button does.
        showCloseDialog();
    }
    public void showCloseDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InstructionActivity.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.quiz_close_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.quiz_close_message));
        // YES dismisses the dialog and finishes the activity, while NO only dismisses it and
        // leaves the screen open.
        alertDialogBuilder.setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        alertDialogBuilder.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }
}
