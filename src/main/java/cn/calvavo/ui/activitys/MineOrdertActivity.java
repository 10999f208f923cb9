/*
 * Shows an order screen whose content area (R.id.fl) swaps between two fragments from
 * FragmentFactory, chosen by a radio group; the first button is checked at start-up, which
 * triggers the first swap.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.widget.RadioGroup;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.fragments.FragmentFactory;

public class MineOrdertActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	public BaseFragment performFragment,activityFragment;
	@Override
	protected void loadData() {

	}
	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_mine_order);
	}
	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		RadioGroup radio_group= (RadioGroup) findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(this);
		// Checking here fires onCheckedChanged, so the perform fragment is in place as soon as the
		// action bar is set up.
		radio_group.check(R.id.rb_perform);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Both fields are reassigned from the factory on every check change, whichever button was
		// picked.
		performFragment=FragmentFactory.createFragment(40);
		activityFragment=FragmentFactory.createFragment(41);
		switch (checkedId) {
		case R.id.rb_perform:
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, performFragment).commitAllowingStateLoss();
			break;
		case R.id.rb_activity:
			
			getSupportFragmentManager().beginTransaction().replace(R.id.fl, activityFragment).commitAllowingStateLoss();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Only the result code is checked, so a result of 100 from any launched screen also closes
		// this one.
		case 100:
			finish();
			break;


		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		performFragment=null;
		activityFragment=null;
	}
}
