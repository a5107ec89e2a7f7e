package com.evrolio.houseinspector.fragments;

/**
 * Implemented by the context hosting FunctionItemFragment, which receives the tapped function's
 * name.
 */
public interface OnFunctionSelectedListener {
    void onFunctionSelected(String functionName);
}
