/*
 * Shows a fixed page of four question-and-answer pairs about member levels. onCreate sets the
 * layout, then initView finds the views, initListener wires the shared sidebar, and setData fills
 * the text from string resources. The order matters because setData writes to the fields that
 * initView assigns.
 */
package com.galvoza.system.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privotix.youzhai.R;

/**
 * 会员等级说明
 */
public class MemberLevelActivity extends BaseActivity{
	
	/**
	 * Each introduction view is a repeated block that holds its own tv_question and tv_answer, so
	 * each text view is looked up inside its block.
	 */
	private View introduction_one;
	private View introduction_two;
	private View introduction_three;
	private View introduction_four;
	
	private TextView tv_question_one;
	private TextView tv_answer_one;
	private TextView tv_question_two;
	private TextView tv_answer_two;
	private TextView tv_question_three;
	private TextView tv_answer_three;
	private TextView tv_question_four;
	private TextView tv_answer_four;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_level);
		initView();
		initListener();
		setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("会员等级说明");
		setRightButton(false);
		
		introduction_one = findViewById(R.id.introduction_one);
		introduction_two = findViewById(R.id.introduction_two);
		introduction_three = findViewById(R.id.introduction_three);
		introduction_four = findViewById(R.id.introduction_four);
		
		// The search starts from each block rather than from the activity, which keeps the four
		// identical tv_question and tv_answer IDs apart; a search over the whole layout would find
		// the same first match four times.
		tv_question_one = ((TextView) introduction_one.findViewById(R.id.tv_question));
		tv_answer_one = ((TextView) introduction_one.findViewById(R.id.tv_answer));
		tv_question_two = ((TextView) introduction_two.findViewById(R.id.tv_question));
		tv_answer_two = ((TextView) introduction_two.findViewById(R.id.tv_answer));
		tv_question_three = ((TextView) introduction_three.findViewById(R.id.tv_question));
		tv_answer_three = ((TextView) introduction_three.findViewById(R.id.tv_answer));
		tv_question_four = ((TextView) introduction_four.findViewById(R.id.tv_question));
		tv_answer_four = ((TextView) introduction_four.findViewById(R.id.tv_answer));
	}
	
	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		
	}
	
	private void setData() {
		// All eight texts come from string resources, so changing the wording means changing the
		// resources, not this class.
		tv_question_one.setText(R.string.question_one);
		tv_answer_one.setText(R.string.answer_one);
		tv_question_two.setText(R.string.question_two);
		tv_answer_two.setText(R.string.answer_two);
		tv_question_three.setText(R.string.question_three);
		tv_answer_three.setText(R.string.answer_three);
		tv_question_four.setText(R.string.question_four);
		tv_answer_four.setText(R.string.answer_four);
	}
}
