/*
 * Binds the scanning options declared in an XML preference layout to the shared PrefConfig
 * singleton. onCreate looks up each preference by key and registers this activity as its change
 * listener. It also fills summaries and enables dependent fields from the current settings.
 * onPreferenceChange then dispatches on the key, validates the value, copies it into PrefConfig
 * and, for some keys, also writes it through PrefUtil. Returning false rejects a value.
 * Prefix/suffix mode and length interception are kept mutually exclusive, as are the focus option
 * and the fixed scan button. The Back key stays on this screen while the location prefix is
 * enabled but has no character.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.setting.DefaultNumberAct;
import zaldetix.tsbarcode.modules.setting.Gs1Setting;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Preference screen for the scanning and barcode settings.
 */
public class MainSettingsActivity extends AppCompatPreferenceActivity
        implements Preference.OnPreferenceChangeListener {
    /**
     * Held as fields, unlike most checkboxes, because other keys' handlers enable, disable or read
     * them after onCreate has returned.
     */
    Preference gs1Pref;
    EditTextPreference pushTimePref;
    EditTextPreference strStart1Pref, strEnd1Pref, strStart2Pref, strEnd2Pref, strStart3Pref;
    private EditTextPreference lengthPref, length2Pref;
    EditTextPreference startCharPref;
    private CheckBoxPreference openLengthPref, strOpenPref;
    /**
     * Shared singleton that every change handler writes into; assigned in onCreate before any
     * listener is registered, so handlers never see it null.
     */
    private PrefConfig settings;
    private CheckBoxPreference mergerRowPref;
    EditTextPreference continueNumPref;
    private CheckBoxPreference focusPref;
    private CheckBoxPreference scanFixedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar may be absent, so the title and Up arrow are set only when one exists.
        ActionBar actionBar = getSupportActionBar2();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.setting));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Must be fetched before the lookups below, which read settings.push, strOpen,
        // continueFlag, openLength and positionStart to decide which fields start enabled.
        settings = PrefConfig.getInstance();
        // Load the layout from XML.
        addPreferencesFromResource(R.xml.preferences_settings);
        CheckBoxPreference checkBoxPreference;

        // Open or close backup function
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_support_archives");
        // findPreference returns null for a key missing from the XML layout, so each
        // cast-and-register pair here fails at startup if a key is renamed on only one side.
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Open or close parsing function
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_support_resolve");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Enable or disable the archive number
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_support_archives_invcode");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable or disable legacy mode for single barcode scanning
        mergerRowPref = (CheckBoxPreference) findPreference("pref_merger_row");
        mergerRowPref.setOnPreferenceChangeListener(this);
        // When BusinessState reports isSmAddLine, merge-row is forced off in both the checkbox and
        // storage; onPreferenceChange applies the same rule when the user tries to turn it back
        // on.
        if (BusinessState.getInstance().soundSettings.isSmAddLine()) {
            mergerRowPref.setChecked(false);
            PrefUtil.putBoolean("pref_merger_row", false);
        }

        // Whether to support timed push settings
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_push");
        checkBoxPreference.setOnPreferenceChangeListener(this);

        // Timing and pushing time (seconds)
        pushTimePref = (EditTextPreference) findPreference("pref_pushtime");
        // The summary is the stored text followed by the localized seconds unit;
        // onPreferenceChange rebuilds it the same way after each accepted edit.
        pushTimePref.setSummary(pushTimePref.getText() + getString(R.string.second));
        EditText edtText = pushTimePref.getEditText();
        // Restricts the keyboard to digits, but onPreferenceChange still parses the value and
        // enforces the minimum.
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        // Usable only while timed push is on; the pref_push handler toggles this as the checkbox
        // changes.
        pushTimePref.setEnabled(settings.push);
        pushTimePref.setOnPreferenceChangeListener(this);

        // Is user-defined sound import enabled? 
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_sound_ok");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether a single barcode with multiple codes is allowed
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_scanbar_many");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Import switch of user-defined sound to save data
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_savesound");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether to support custom warning sound
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_sound_waring");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether to enable local single barcode check
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_loacl_bar_check");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Server single barcode machine verification enabled or not
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_service_bar_check");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether to open the location prefix settings
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_position_start");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether to continue scanning
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_continue");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Whether scanning location and barcode correspondence are stored
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_savepos");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        // Obtain remote scanner position
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_getpos");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable storage on the server
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_saveserver");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Read barcode
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_readscan");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //read gs1box code
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_read_gs1boxcode");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable quality verification
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_quality");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable production date
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_production_date");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable barcode status
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_barStatu");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable free status
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_checkCfree");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Whether to warehouse
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_checkbarinwh");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Whether to open the focus setting
        focusPref = (CheckBoxPreference) findPreference("pref_Focus");
        focusPref.setOnPreferenceChangeListener(this);
        //Whether to open prefix and suffix
        strOpenPref = (CheckBoxPreference) findPreference("pref_str_open");
        strOpenPref.setOnPreferenceChangeListener(this);
        //Turn on the sweep gun
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_scan_open");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Open location check
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_checkPos_open");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable barcode file
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_barcodefile");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable XM mode
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_xm");
        checkBoxPreference.setOnPreferenceChangeListener(this);
        //Enable auto unpacking function
        checkBoxPreference = (CheckBoxPreference) findPreference("pref_support_auto_unboxing");
        checkBoxPreference.setOnPreferenceChangeListener(this);

        //Enable setting the display of the fixed scan button
        scanFixedPref = (CheckBoxPreference) findPreference("pref_scan_fixed");
        scanFixedPref.setOnPreferenceChangeListener(this);

        // Prefix one
        strStart1Pref = (EditTextPreference) findPreference("pref_str_start1");
        strStart1Pref.setSummary(strStart1Pref.getText());
        // Preselects the stored text in the dialog's field.
        strStart1Pref.getEditText().selectAll();
        strStart1Pref.setEnabled(settings.strOpen);
        strStart1Pref.setOnPreferenceChangeListener(this);

        // Prefix 2
        strStart2Pref = (EditTextPreference) findPreference("pref_str_start2");
        strStart2Pref.getEditText().selectAll();
        edtText = strStart2Pref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        strStart2Pref.setEnabled(settings.strOpen);
        strStart2Pref.setOnPreferenceChangeListener(this);
        // Prefix 2 is enabled from strOpen first and then overridden: with prefix 1 null or empty
        // it stays disabled and gets no summary. The order of these two steps matters.
        if (strStart1Pref.getText() == null || strStart1Pref.getText().toString().equals(""))
            strStart2Pref.setEnabled(false);
        else strStart2Pref.setSummary(strStart2Pref.getText());

        // Prefix 3
        strStart3Pref = (EditTextPreference) findPreference("pref_str_start3");
        strStart3Pref.getEditText().selectAll();
        edtText = strStart3Pref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        strStart3Pref.setEnabled(settings.strOpen);
        strStart3Pref.setOnPreferenceChangeListener(this);
        // Same dependency as prefix 2: prefix 3 is usable only once prefix 1 holds text.
        if (strStart1Pref.getText() == null || strStart1Pref.getText().toString().equals(""))
            strStart3Pref.setEnabled(false);
        else strStart3Pref.setSummary(strStart3Pref.getText());

        // Suffix one
        strEnd1Pref = (EditTextPreference) findPreference("pref_str_end1");
        strEnd1Pref.setSummary(strEnd1Pref.getText());
        strEnd1Pref.getEditText().selectAll();
        strEnd1Pref.setEnabled(settings.strOpen);
        strEnd1Pref.setOnPreferenceChangeListener(this);

        // GS1 settings
        gs1Pref = findPreference("pref_gs1");
        // Opens the GS1 settings screen; returning false leaves the click to the preference's
        // default handling.
        gs1Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setClass(MainSettingsActivity.this, Gs1Setting.class);
                MainSettingsActivity.this.startActivity(intent);
                return false;
            }
        });

        // Default quantity
        Preference customPref = findPreference("pref_DefaultNumber");
        // Opens the default-quantity screen the same way as the GS1 entry above.
        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setClass(MainSettingsActivity.this, DefaultNumberAct.class);
                MainSettingsActivity.this.startActivity(intent);
                return false;
            }
        });

        // Suffix 2
        strEnd2Pref = (EditTextPreference) findPreference("pref_str_end2");
        strEnd2Pref.getEditText().selectAll();
        edtText = strEnd2Pref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        strEnd2Pref.setEnabled(settings.strOpen);
        strEnd2Pref.setOnPreferenceChangeListener(this);
        // Suffix 2 depends on suffix 1 the same way prefix 2 depends on prefix 1.
        if (strEnd1Pref.getText() == null || strEnd1Pref.getText().toString().equals(""))
            strEnd2Pref.setEnabled(false);
        else strEnd2Pref.setSummary(strEnd2Pref.getText());

        // Number of continuous scans
        continueNumPref = (EditTextPreference) findPreference("pref_continue_num");
        // A null value, or the literal text "null" in any case, gives a blank summary instead of a
        // count followed by the unit string.
        if (continueNumPref.getText() == null || continueNumPref.getText().equalsIgnoreCase("null"))
            continueNumPref.setSummary("");
        else continueNumPref.setSummary(continueNumPref.getText() + getString(R.string.ci));
        edtText = continueNumPref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        // The count can be edited only while continuous scanning is on; the pref_continue handler
        // toggles it.
        continueNumPref.setEnabled(settings.continueFlag);
        continueNumPref.setOnPreferenceChangeListener(this);

        // Enable intercept length
        openLengthPref = (CheckBoxPreference) findPreference("pref_openlength");
        openLengthPref.setOnPreferenceChangeListener(this);

        // Length interception
        lengthPref = (EditTextPreference) findPreference("pref_length");
        lengthPref.setSummary(lengthPref.getText());
        edtText = lengthPref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        // Both length fields follow the intercept-length checkbox; the block below may disable
        // them again.
        lengthPref.setEnabled(settings.openLength);
        lengthPref.setOnPreferenceChangeListener(this);

        // Length interception 2
        length2Pref = (EditTextPreference) findPreference("pref_length2");
        length2Pref.setSummary(length2Pref.getText());
        edtText = length2Pref.getEditText();
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtText.setMaxLines(1);
        length2Pref.setEnabled(settings.openLength);
        length2Pref.setOnPreferenceChangeListener(this);

        // Location prefix character
        startCharPref = (EditTextPreference) findPreference("pref_start_char");
        startCharPref.setSummary(startCharPref.getText());
        startCharPref.getEditText().selectAll();
        // The prefix character is editable only while the location prefix option is on; the
        // pref_position_start handler keeps this in step.
        startCharPref.setEnabled(settings.positionStart);
        startCharPref.setOnPreferenceChangeListener(this);

        // Resolves a stored state where both modes are on. Prefix/suffix mode wins because this
        // block runs first. For example, with both checked, this block unchecks length
        // interception, so the next block's condition is already false and prefix/suffix stays on.
        if (strOpenPref.isChecked()) {
            lengthPref.setEnabled(false);
            length2Pref.setEnabled(false);
            openLengthPref.setChecked(false);
            PrefUtil.putBoolean("pref_openLength", false);
        }

        // Reached only when prefix/suffix mode is off, so it just disables the prefix/suffix
        // fields and stores the flag as off.
        if (openLengthPref.isChecked()) {
            strStart1Pref.setEnabled(false);
            strEnd1Pref.setEnabled(false);
            strStart2Pref.setEnabled(false);
            strEnd2Pref.setEnabled(false);
            strOpenPref.setChecked(false);
            PrefUtil.putBoolean("pref_str_open", false);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The Up arrow finishes the screen directly when the superclass does not handle it; this
        // path does not run the location-prefix check that onBackPressed applies.
        if (item.getItemId() == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item))
                finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store the new value; returning false keeps the old
        // one. Several branches below write PrefConfig before deciding, then restore the field
        // when they reject.
        String key = preference.getKey();
        // At least one of archives, resolve and archive number must stay on. The new value is
        // assigned first, then restored to true and rejected if all three are now false. For
        // example, with resolve and archive number already off, unchecking archives is refused
        // with a toast.
        if (key.equals("pref_support_archives")) {
            settings.supportArchives = (Boolean) newValue;
            if (!settings.supportArchives && !settings.supportResolve && !settings.supportArchivesInvcode) {
                settings.supportArchives = true;
                ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                return false;
            } else
                return true;
        } else if (key.equals("pref_support_resolve")) {
            settings.supportResolve = (Boolean) newValue;
            if (!settings.supportResolve && !settings.supportArchives && !settings.supportArchivesInvcode) {
                settings.supportResolve = true;
                ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                return false;
            } else
                return true;
        } else if (key.equals("pref_support_archives_invcode")) {
            settings.supportArchivesInvcode = (Boolean) newValue;
            if (!settings.supportArchivesInvcode && !settings.supportArchives && !settings.supportResolve) {
                settings.supportArchivesInvcode = true;
                ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                return false;
            } else
                return true;
        } else if (key.equals("pref_merger_row")) {
            // Turning merge-row on is refused while BusinessState reports isSmAddLine. The refusal
            // also forces the checkbox, PrefConfig and storage to false. Any other change is
            // written to PrefConfig and storage and accepted.
            Boolean flag = (Boolean) newValue;
            if (flag && BusinessState.getInstance().soundSettings.isSmAddLine()) {
                ToastUtils.showLongToast(R.string.server_opens_one_line_and_one_code);
                settings.mergerRow = false;
                mergerRowPref.setChecked(false);
                PrefUtil.putBoolean("pref_merger_row", false);
                return false;
            } else {
                settings.mergerRow = flag;
                PrefUtil.putBoolean("pref_merger_row", flag);
                return true;
            }
        } else if (key.equals("pref_push")) {// Whether to open the timing push
            settings.push = (Boolean) newValue;
            // The push-interval field follows the checkbox at once, without reopening the screen.
            pushTimePref.setEnabled(settings.push);
            return true;
        } else if (key.equals("pref_pushtime")) {// Timing push time (seconds)
            try {
                // Empty or non-digit text throws NumberFormatException and is rejected with a
                // toast. Values under 4 are refused. For example, "3" is rejected, while "10" sets
                // pushTime to 10 and shows "10" plus the seconds unit.
                Integer pushTime = Integer.valueOf(newValue.toString());
                if (pushTime < 4) {
                    ToastUtils.showShortToast(R.string.at_least_seconds);
                    return false;
                }
                settings.pushTime = pushTime;
                ((EditTextPreference) preference).setSummary(pushTime + getString(R.string.second));
                return true;
            } catch (NumberFormatException e) {
                ToastUtils.showShortToast(R.string.has_no_allowed);
                return false;
            }
        }
        //Start importing sound function
        else if (key.equals("pref_sound_ok")) {
            settings.soundOk = (Boolean) newValue;
            return true;
        }
        // Whether to start customizing warning sound
        else if (key.equals("pref_sound_waring")) {
            settings.soundWarning = (Boolean) newValue;
            return true;
        }
        // Whether to store the imported sound data
        else if (key.equals("pref_savesound")) {
            settings.saveDataSound = (Boolean) newValue;
            // The flag is also written under "pref_savedata_sound", a different key from this
            // preference's own "pref_savesound", so both keys are stored.
            PrefUtil.putBoolean("pref_savedata_sound",(boolean) newValue);
            return true;
        }
        // Whether the single barcode with multiple codes is allowed
        else if (key.equals("pref_scanbar_many")) {
            settings.scanBarMany = (Boolean) newValue;
            return true;
        }
        // Whether to enable local single barcode machine inspection
        else if (key.equals("pref_loacl_bar_check")) {
            settings.localBarCheck = (Boolean) newValue;
            return true;
        }
        // Whether to enable server single barcode machine inspection
        else if (key.equals("pref_service_bar_check")) {
            settings.serviceBarCheck = (Boolean) newValue;
            return true;
        }
        // Whether to open the location prefix settings
        else if (key.equals("pref_position_start")) {
            settings.positionStart = (Boolean) newValue;
            // Also written through PrefUtil because applySettingTheme reads this key from storage
            // rather than from PrefConfig.
            PrefUtil.putBoolean("pref_position_start",(boolean) newValue);
            startCharPref.setEnabled(settings.positionStart);
            return true;
        }
        
        // Location prefix
        else if (key.equals("pref_start_char")) {
            // While the location prefix option is off, any text is accepted without being copied
            // into PrefConfig.
            if (!settings.positionStart)
                return true;
            String charpre = newValue.toString();
            EditTextPreference editTextPreference = (EditTextPreference) preference;
            // An empty character is refused, so PrefConfig never receives an empty startChar
            // through this handler.
            if (TextUtils.isEmpty(charpre)) {
                ToastUtils.showShortToast(R.string.words_shouldnot_null);
                return false;
            } else {
                settings.startChar = charpre;
                editTextPreference.setSummary(charpre);
                return true;
            }
        }
        // Whether to store scanning location and barcode correspondence
        else if (key.equals("pref_savepos")) {
            settings.savePos = (Boolean) newValue;
            return true;
        }
        // Obtain remote scanner position
        else if (key.equals("pref_getpos")) {
            settings.getPos = (Boolean) newValue;
            return true;
        }
        // Enable storage on the server
        else if (key.equals("pref_saveserver")) {
            settings.saveServer = (Boolean) newValue;
            return true;
        }
        // Read barcode
        else if (key.equals("pref_readscan")) {
            settings.readScan = (Boolean) newValue;
            return true;
        }
        //read gs1box code
        else if (key.equals("pref_read_gs1boxcode")) {
            settings.readGs1BoxCode = (Boolean) newValue;
            return true;
        }
        // Enable quality verification
        else if (key.equals("pref_quality")) {
            settings.quality = (Boolean) newValue;
            return true;
        }
        // Enable production date
        else if (key.equals("pref_production_date")) {
            settings.productionDate = (Boolean) newValue;
            return true;
        }
        // Enable barcode status
        else if (key.equals("pref_barStatu")) {
            settings.barStatus = (Boolean) newValue;
            // Stored a second time under "pref_barStatus", which differs from this preference's
            // key "pref_barStatu".
            PrefUtil.putBoolean("pref_barStatus",(boolean) newValue);
            return true;
        }
        // Enable free status
        else if (key.equals("pref_checkCfree")) {
            settings.checkCfree = (Boolean) newValue;
            return true;
        }
        // Whether to warehouse
        else if (key.equals("pref_checkbarinwh")) {
            settings.checkBarInWh = (Boolean) newValue;
            return true;
        }
        // Enable focus settings
        else if (key.equals("pref_Focus")) {
            // Focus and the fixed scan button exclude each other. setChecked does not call change
            // listeners, so the other flag in PrefConfig is cleared here by hand. Turning focus
            // off leaves the fixed button as it was.
            settings.focus = (Boolean) newValue;
            if (settings.focus) {
                if (settings.scanFixed) {
                    settings.scanFixed = false;
                    scanFixedPref.setChecked(false);
                }
            }
            return true;
        } else if (key.equals("pref_scan_fixed")) {
            // Mirror of the focus rule: enabling the fixed scan button clears focus in both
            // PrefConfig and the checkbox.
            settings.scanFixed = (Boolean) newValue;
            if (settings.scanFixed) {
                settings.focus = false;
                focusPref.setChecked(false);
            }
            return true;
        }
        //Whether to turn on the sweep gun
        else if (key.equals("pref_scan_open")) {
            settings.scanOpen = (Boolean) newValue;
            PrefUtil.putBoolean("pref_scan_open", settings.scanOpen);
            return true;
        }
        //Whether to open prefix and suffix
        else if (key.equals("pref_str_open")) {
            // All five prefix/suffix fields follow the switch together. Turning it on also
            // switches length interception off in the UI, PrefConfig and storage, because the
            // checkbox update alone would not reach the listener.
            settings.strOpen = (Boolean) newValue;
            PrefUtil.putBoolean("pref_str_open", settings.strOpen);
            strStart1Pref.setEnabled(settings.strOpen);
            strEnd1Pref.setEnabled(settings.strOpen);
            strStart2Pref.setEnabled(settings.strOpen);
            strEnd2Pref.setEnabled(settings.strOpen);
            strStart3Pref.setEnabled(settings.strOpen);

            if (settings.strOpen) {
                lengthPref.setEnabled(false);
                length2Pref.setEnabled(false);
                openLengthPref.setChecked(false);
                settings.openLength = false;
                PrefUtil.putBoolean("pref_openLength", false);
            }
            return true;
        }
        // Prefix 1
        else if (key.equals("pref_str_start1")) {
            // Prefix 1 is copied only while prefix/suffix mode is on, yet the value is accepted
            // either way. Prefix 2 is enabled only when the new prefix 1 is non-empty.
            if (settings.strOpen) {
                String sstart = newValue.toString();
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                settings.strStart1 = sstart;
                editTextPreference.setSummary(sstart);
                if (sstart.equalsIgnoreCase("")) {
                    strStart2Pref.setEnabled(false);
                } else strStart2Pref.setEnabled(true);
            }
            return true;
        }
        // Prefix 2
        else if (key.equals("pref_str_start2")) {
            // Requires the stored prefix 1 to be non-empty and prefix/suffix mode to be on.
            // Otherwise it only shows a toast, but still returns true, so the typed value is
            // saved.
            if (strStart1Pref.getText() != null && !strStart1Pref.getText().toString().equals("") && settings.strOpen) {
                String mid = newValue.toString();
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                settings.strStart2 = mid;
                editTextPreference.setSummary(mid);

                // "" and "0" both mean prefix 2 is unset and give a blank summary. Any other value
                // clears prefix 3, since only one of the two may be set. For example, entering "4"
                // while prefix 3 is stored as "2" stores "" for prefix 3 and shows a toast.
                if (mid.equals("") || mid.equals("0")) {
                    editTextPreference.setSummary("");
                } else {
                    settings.strStart3 = "";
                    strStart3Pref.setSummary("");

                    // Reads the stored prefix 3 text; the stored value is cleared and the toast
                    // shown only when it actually held something other than blank or "0".
                    String prefix2 = PrefUtil.getString("pref_str_start3");

                    if (!prefix2.trim().equals("") && !prefix2.trim().equals("0")) {
                        PrefUtil.putString("pref_str_start3","");
                        ToastUtils.showShortToast(R.string.How_many_bits_have_been_cleared_after_prefixing);
                    }
                }
            } else {
                ToastUtils.showShortToast(R.string.fill_in_prefix_first);
            }
            return true;
        }
        // Prefix 3
        else if (key.equals("pref_str_start3")) {
            // Mirror of prefix 2: a prefix 3 value other than "" or "0" clears prefix 2 in
            // PrefConfig, its summary and storage.
            if (strStart1Pref.getText() != null && !strStart1Pref.getText().toString().equals("") && settings.strOpen) {
                String next = newValue.toString();
                settings.strStart3 = next;
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                editTextPreference.setSummary(next);

                if (next.equals("") || next.equals("0")) {
                    editTextPreference.setSummary("");
                } else {
                    settings.strStart2 = "";
                    strStart2Pref.setSummary("");

                    String prefix3 = PrefUtil.getString("pref_str_start2");

                    if (!prefix3.trim().equals("") && !prefix3.trim().equals("0")) {
                        PrefUtil.putString("pref_str_start2","");
                        ToastUtils.showShortToast(R.string.many_bits_have_been_cleared_after_prefix_removal);
                    }
                }
            } else {
                ToastUtils.showShortToast(R.string.fill_in_prefix_first);
            }
            return true;
        }
        //suffix 1
        else if (key.equals("pref_str_end1")) {
            // Like prefix 1: the value is copied only in prefix/suffix mode, and suffix 2 is
            // enabled only when suffix 1 is non-empty.
            if (settings.strOpen) {
                String first = newValue.toString();
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                settings.strEnd1 = first;
                editTextPreference.setSummary(first);

                if (first.equalsIgnoreCase(""))
                    strEnd2Pref.setEnabled(false);
                else strEnd2Pref.setEnabled(true);
            }
            return true;
        }
        //suffix 2
        else if (key.equals("pref_str_end2")) {
            // Like prefix 2 but with no "0" handling. Without a stored suffix 1 it shows a toast
            // and still accepts the value.
            if (strEnd1Pref.getText() != null && !strEnd1Pref.getText().toString().equals("") && settings.strOpen) {
                String sec = newValue.toString();
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                settings.strEnd2 = sec;
                editTextPreference.setSummary(sec);
            } else {
                ToastUtils.showShortToast(R.string.fill_in__suffix_first);
            }
            return true;
        }
        // Intercept length
        else if (key.equals("pref_openlength")) {
            // Turning length interception on disables all prefix/suffix fields and switches
            // prefix/suffix mode off in the checkbox, PrefConfig and storage. Turning it off only
            // disables the two length fields.
            settings.openLength = (Boolean) newValue;
            PrefUtil.putBoolean("pref_openLength", settings.openLength);

            lengthPref.setEnabled(settings.openLength);
            length2Pref.setEnabled(settings.openLength);
            if (settings.openLength) {
                strStart1Pref.setEnabled(!settings.openLength);
                strEnd1Pref.setEnabled(!settings.openLength);
                strStart2Pref.setEnabled(!settings.openLength);
                strEnd2Pref.setEnabled(!settings.openLength);
                strStart3Pref.setEnabled(!settings.openLength);
                strOpenPref.setChecked(false);
                settings.strOpen = false;
                PrefUtil.putBoolean("pref_str_open", false);
            }
            return true;
        } else if (key.equals("pref_length")) {
            if (newValue != null) {
                try {
                    // The length is kept as the raw text, not parsed into a number.
                    settings.length = newValue.toString();
                    ((EditTextPreference) preference).setSummary(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return true;
        }
        // Length interception 2
        else if (key.equals("pref_length2")) {
            if (newValue != null) {
                try {
                    settings.length2 = newValue.toString();
                    ((EditTextPreference) preference).setSummary(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return true;
        } else if (key.equals("pref_checkPos_open")) {//Enable location check
            settings.checkPosOpen = (Boolean) newValue;
            return true;
        } else if (key.equals("pref_barcodefile")) {//Enable barcode file
            settings.barcodeFile = (Boolean) newValue;
            return true;
        } else if (key.equals("pref_xm")) {//Enable XM mode
            settings.xmMode = (Boolean) newValue;
            return true;
        } else if (key.equals("pref_continue")) {//Continuous scanning
            settings.continueFlag = (Boolean) newValue;
            // Besides enabling the count field, this refreshes its summary from the stored count
            // whenever that count is non-empty.
            PrefUtil.putBoolean("pref_continue",settings.continueFlag);
            continueNumPref.setEnabled(settings.continueFlag);
            String continueNum = PrefUtil.getString("pref_continue_num");
            if (!continueNum.equalsIgnoreCase("")) continueNumPref.setSummary(continueNum + (getString(R.string.ci)));
            return true;
        } else if (key.equals("pref_continue_num")) {//Number of times to continue scanning
            // With continuous scanning off, any count is accepted without being copied. Otherwise
            // the text must parse and exceed 1. For example, "1" is refused, while "5" sets
            // continueNum to 5 and shows "5" plus the unit.
            if (settings.continueFlag) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                if (newValue.toString().equalsIgnoreCase("")) {
                    ToastUtils.showShortToast(R.string.enter_number_greater_than1);
                    return false;
                }
                int ccc;
                try {
                    ccc = Integer.valueOf(newValue.toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(R.string.has_no_allowed);
                    return false;
                }
                if (ccc > 1) {
                    settings.continueNum = ccc;
                    editTextPreference.setSummary(ccc + getString(R.string.ci));
                    return true;
                } else {
                    ToastUtils.showShortToast(R.string.at_least_continue);
                    return false;
                }
            }
            return true;
        } else if (key.equals("pref_support_auto_unboxing")) {//Enable auto unpacking function
            settings.supportAutoUnboxing = (Boolean) newValue;
            return true;
        }
        // Keys not handled above are rejected, so a new preference added to the layout needs a
        // branch here or its edits are refused.
        return false;
    }

    /**
     * Returns false, with a toast, when the stored location-prefix flag is on but the prefix
     * character is null or empty; returns true in every other case.
     */
    private boolean applySettingTheme() {
        if (PrefUtil.getBoolean("pref_position_start")) {
            if (startCharPref != null &&(startCharPref.getText() != null && !startCharPref.getText().equals("") ))
                return true;
            ToastUtils.showShortToast(R.string.Please_fill_in_the_location_prefix_character);
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when applySettingTheme passes; otherwise the toast is shown
        // and the screen stays open.
        if (applySettingTheme()) {
            super.onBackPressed();
        }

    }

}
