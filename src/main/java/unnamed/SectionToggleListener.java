/*
 * Click listener bound to one settings section that asks the activity to flip that section's
 * expanded state.
 */
package unnamed;

import android.view.View;

import com.tianqianguai.xtq.ui.SettingsActivity;

public final class SectionToggleListener implements View.OnClickListener {
  public final SettingsActivity activity;
  public final SettingSection row;
  public final SettingsItem state;

  public SectionToggleListener(
      final SettingsActivity settingsActivity,
      final SettingSection section,
      final SettingsItem sectionState) {
    this.activity = settingsActivity;
    this.row = section;
    this.state = sectionState;
  }

  @Override
  public final void onClick(final View view) {
    // The section is looked up by key and set to the opposite of the expanded flag as read at
    // click time, with true as the third argument.
    this.activity.setSectionExpanded(
        this.row.key, !this.state.expanded, true);
  }
}
