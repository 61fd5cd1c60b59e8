/*
 * Builds the settings screen from the setting XML resource and wires up two of its entries. The
 * rate entry opens this app's store listing, and the version entry shows a fixed summary.
 */
package tk.lanmerio.picturefight.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import tk.lanmerio.picturefight.R;

public class SettingFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.setting);

        // The key must name a PreferenceScreen in the XML; any other preference type makes this
        // cast throw.
        PreferenceScreen rateMe = (PreferenceScreen) findPreference(getString(R.string.pref_rate));
        rateMe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the store page for this package; nothing opens if no app handles market
                // links.
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=tk.lanmerio.picturefight"));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning false reports the click as not consumed, so the preference's default
                // click handling still runs.
                return false;
            }
        });

        PreferenceScreen aboutMe = (PreferenceScreen) findPreference(getString(R.string.pref_version));
        // The version summary is a string literal rather than a value read from the package, so it
        // has to be edited by hand to match each release.
        aboutMe.setSummary("1.1");
    }
}
