/*
 * Turns key presses into a running BigDecimal result. initView hooks every key in the two-level
 * keypad to onKey, which dispatches on the key's label. Digits and the point build mInput as text;
 * an operator or "=" turns that text into a number, folds it into mValue with the operator held
 * from before, and stores the new operator. mInput, mValue and mOperator are the only state shared
 * by all keys, and "C" resets all three.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算器: a pocket calculator. Operators are applied left to right as they come, so "12+3×4="
 * gives 60; dividing by zero shows an error and starts over.
 */
public class CalculatorActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.result)
    TextView mResult;
    @BindView(R.id.keypad)
    ViewGroup mKeypad;

    /**
     * The number being typed ("" when none), the result so far and the operator waiting for the
     * next number.
     */
    private String mInput = "";
    private BigDecimal mValue;
    private String mOperator;

    public static void startCalculatorActivity(Context context) {
        Intent intent = new Intent(context, CalculatorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_calculator;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tools_name_calculator);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // Each key is known by its label.
        for (int i = 0; i < mKeypad.getChildCount(); i++) {
            // Each direct child of the keypad is cast to a ViewGroup row, so a key placed straight
            // into mKeypad would throw ClassCastException here.
            ViewGroup row = (ViewGroup) mKeypad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this::onKey);
            }
        }
    }

    public void onKey(View view) {
        // The label is the only way keys are told apart: any label not matched below falls to
        // default and is appended as a digit.
        String key = ((TextView) view).getText().toString();
        switch (key) {
            case "C":
                mInput = "";
                mValue = null;
                mOperator = null;
                mResult.setText("0");
                break;
            case "←":
                // Backspace only edits the number being typed; after "5+" the input is empty, so
                // the shown 5 stays.
                if (!mInput.isEmpty()) {
                    mInput = mInput.substring(0, mInput.length() - 1);
                    mResult.setText(mInput.isEmpty() ? "0" : mInput);
                }
                break;
            case ".":
                // A second point is ignored, and a leading point gets a zero, so "." then "5"
                // shows "0.5".
                if (!mInput.contains(".")) {
                    mInput = (mInput.isEmpty() ? "0" : mInput) + key;
                    mResult.setText(mInput);
                }
                break;
            case "+":
            case "−":
            case "×":
            case "÷":
            case "=":
                // With nothing typed, an operator key only replaces the waiting operator: "5",
                // "+", "−", "3", "=" gives 2.
                if (!mInput.isEmpty()) {
                    BigDecimal number = new BigDecimal(mInput);
                    mInput = "";
                    // With no waiting operator (at start, after "C" or after "="), the new number
                    // replaces the result, so "2+3=" then "4+" starts again from 4.
                    if (mOperator == null) {
                        mValue = number;
                    } else if (mOperator.equals("÷") && number.signum() == 0) {
                        mValue = null;
                        mOperator = null;
                        mResult.setText(R.string.calculator_error);
                        break;
                    } else {
                        mValue = calculate(mValue, mOperator, number);
                    }
                    // 1÷4 comes back at scale 10 as 0.2500000000 and shows as "0.25";
                    // toPlainString keeps 10 from showing as "1E+1" after the zeros are stripped.
                    mResult.setText(mValue.stripTrailingZeros().toPlainString());
                }
                if (mValue != null) {
                    // While mValue is null (at start or after an error), operator keys store
                    // nothing.
                    mOperator = key.equals("=") ? null : key;
                }
                break;
            default:
                // A lone "0" is replaced rather than extended, so "0" then "7" shows "7"; "0.5" is
                // extended because it is not exactly "0".
                mInput = mInput.equals("0") ? key : mInput + key;
                mResult.setText(mInput);
                break;
        }
    }

    private BigDecimal calculate(BigDecimal left, String operator, BigDecimal right) {
        switch (operator) {
            case "+":
                return left.add(right);
            case "−":
                return left.subtract(right);
            case "×":
                return left.multiply(right);
            default:
                // Any operator other than the three above lands here; 2÷3 rounds half-up to 10
                // places as 0.6666666667.
                return left.divide(right, 10, RoundingMode.HALF_UP);
        }
    }
}
