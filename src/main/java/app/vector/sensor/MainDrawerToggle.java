package app.vector.sensor;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Keeps the toolbar title in step with the drawer: onDrawerClosed shows activity.title and
 * onDrawerOpened shows activity.drawerTitle.
 */
class MainDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle 
{
  final MainActivity activity;
  
  MainDrawerToggle(MainActivity activity, Activity actionbarActivity, 
                   DrawerLayout drawerLayout, Toolbar toolbar, 
                   int openDrawer, int closeDrawer)
  {
    super(actionbarActivity, drawerLayout, toolbar, openDrawer, closeDrawer);
    this.activity = activity;
  }
  
  /**
   * Both callbacks rebuild the options menu after changing the title.
   */
  @Override
 	public void onDrawerClosed(View view) {
 		activity.toolbar.setTitle(activity.title);
 		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
 	}

 	@Override
 	public void onDrawerOpened(View drawerView) {
 		activity.toolbar.setTitle(activity.drawerTitle);
 		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
 	}
}
