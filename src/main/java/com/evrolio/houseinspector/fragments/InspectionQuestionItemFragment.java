/*
 * Shows one yes/no question from the arguments and keeps the toggles in step with the question's
 * stored answer. Each tap moves the answer between unanswered, Yes and No. The host is then told
 * how much the question's count changed, so it can adjust the category total without adding it all
 * up again. count() must be read both before and after the change for that difference to be
 * correct. The listener and the toggles are bound on attach or view creation and cleared on
 * detach.
 */
package com.evrolio.houseinspector.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.structures.InspectionQuestion;

/**
 * One inspection question with a Yes and a No toggle. isAnswered() means an answer is stored and
 * isAnsweredYes() that it is Yes. The attached context must implement
 * OnInspectionQuestionItemFragmentListener and is told each change of the answer.
 */
public class InspectionQuestionItemFragment extends Fragment implements View.OnClickListener {
    private static final String INSPECTION_QUESTION_INTENT = "com.evrolio.houseinspector.INSPECTION_QUESTION_INTENT";

    private OnInspectionQuestionItemFragmentListener listener;
    private InspectionQuestion question;
    /**
     * Compared by identity in onClick to tell a Yes tap from a No tap.
     */
    private ToggleButton yesButton;
    private ToggleButton noButton;

    /**
     * Yes counts the yes score (yscore), No the no score (nscore) and no answer 0.
     */
    private int count() {
        // An unanswered question adds nothing, whatever its two scores.
        if (!question.isAnswered()) {
            return 0;
        }
        return question.isAnsweredYes() ? question.getYesScore() : question.getNoScore();
    }

    private void updateToggles() {
        // A ToggleButton flips its own checked state before the click listener runs, so both
        // toggles are set here from the question to undo any flip that does not match it.
        // Unanswered leaves both off.
        yesButton.setChecked(question.isAnswered() && question.isAnsweredYes());
        noButton.setChecked(question.isAnswered() && !question.isAnsweredYes());
    }

    /**
     * Throws a ClassCastException naming the host if it does not implement the listener, so this
     * fails on attach.
     */
    public void bindContext(Context context) {
        try {
            listener = (OnInspectionQuestionItemFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnInspectionQuestionItemFragmentListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    /**
     * For an activity host, super.onAttach(context) also calls the Activity overload, so the
     * listener may be bound twice to the same object, which does no harm.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = getArguments().getParcelable(INSPECTION_QUESTION_INTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inspection_question_item, container, false);
        TextView textView = (TextView) view.findViewById(R.id.questionTextView);
        textView.setText(question.getText());
        yesButton = (ToggleButton) view.findViewById(R.id.yesToggleButton);
        yesButton.setOnClickListener(this);
        noButton = (ToggleButton) view.findViewById(R.id.noToggleButton);
        noButton.setOnClickListener(this);
        updateToggles();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        yesButton = null;
        noButton = null;
    }

    /**
     * Tapping Yes or No sets that answer, and tapping the chosen one again clears it.
     */
    @Override
    public void onClick(View v) {
        // Any view other than yesButton counts as No.
        boolean yes = (v == yesButton);
        // Read before the state changes, so the difference below is the net effect of this tap.
        int oldCount = count();
        // With a yes score of 3 and a no score of -1, going from unanswered to Yes sends 3 - 0 =
        // 3, Yes to No sends -1 - 3 = -4, and tapping No again clears it and sends 0 - (-1) = 1.
        if (question.isAnswered() && question.isAnsweredYes() == yes) {
            question.setAnswered(false);
        } else {
            question.setAnswered(true);
            question.setAnsweredYes(yes);
        }
        updateToggles();
        if (listener != null) {
            // After detach the answer still changes in the question but is not reported.
            listener.onInspectionQuestionAnswered(question, count() - oldCount);
        }
    }
}
