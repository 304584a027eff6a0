/*
 * Builds a legacy PreferenceFragment from an XML resource, registers itself as the change listener
 * on almost every preference, and copies accepted values into public fields of the shared
 * PrefConfig object, some of them also written directly through PrefUtil. onCreate sets summaries
 * and enabled states from the stored values, then makes the prefix/suffix group and the length
 * group exclude each other. onPreferenceChange switches on the preference key, and its false
 * result vetoes the framework's own save. The host activity must implement FragmentInteraction,
 * which is checked in onAttach, and updateWriteState reports "haveWrite" or "noWrite" through it
 * until onDetach drops the reference.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.setting.DefaultNumberAct;
import zaldetix.tsbarcode.modules.setting.Gs1Setting;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class SettingsFragment extends PreferenceFragment implements OnPreferenceChangeListener {


    /**
     * Assigned in onCreate before updateWriteState runs, which still checks it for null.
     */
    EditTextPreference startCharPref;
    /**
     * Start2, start3 and end2 take digits only, and onCreate enables them only when start1 (for
     * end2, end1) has text.
     */
    EditTextPreference strStart1Pref, strEnd1Pref, strStart2Pref, strEnd2Pref, strStart3Pref;
    private EditTextPreference lengthPref, length2Pref;
    /**
     * Two pairs are kept mutually exclusive in onPreferenceChange: focus with scanFixed, and
     * strOpen with openLength.
     */
    private CheckBoxPreference focusPref, strOpenPref, openLengthPref, scanFixedPref;
    private CheckBoxPreference mergerRowPref;
    EditTextPreference pushTimePref;
    EditTextPreference continueNumPref;
    Preference gs1Pref;

    /**
     * Fetched once when the fragment is created; every handler below reads and writes this
     * object's fields directly.
     */
    PrefConfig settings = PrefConfig.getInstance();

    /**
     * The host gets "haveWrite" or "noWrite", depending on whether the start-character setting is
     * satisfied.
     */
    public interface FragmentInteraction {
        void setWriteState(String state);
    }

    /**
     * Non-null only between onAttach and onDetach; onCreate and the pref_start_char handler call
     * it within that span.
     */
    private FragmentInteraction callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects an unsuitable host at attach time with a clear message, before the cast below
        // could fail with a ClassCastException.
        if(!(activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        callback = (FragmentInteraction) activity;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because findPreference returns null for keys
        // that are not yet inflated, and the listener calls below would then throw.
        addPreferencesFromResource(R.xml.preferences_settings);


        // These three checkboxes share the rule in onPreferenceChange that at least one of them
        // stays on.
        CheckBoxPreference cbpSupportArchives = (CheckBoxPreference) findPreference("pref_support_archives");
        cbpSupportArchives.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpSupportResolve = (CheckBoxPreference) findPreference("pref_support_resolve");
        cbpSupportResolve.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpSupportArchivesInvCode = (CheckBoxPreference) findPreference("pref_support_archives_invcode");
        cbpSupportArchivesInvCode.setOnPreferenceChangeListener(this);
        mergerRowPref = (CheckBoxPreference) findPreference("pref_merger_row");
        mergerRowPref.setOnPreferenceChangeListener(this);
        // setChecked does not go through onPreferenceChange, so the stored value is written here
        // with PrefUtil as well.
        if (BusinessState.getInstance().soundSettings.isSmAddLine()) {
            // 如果服务器传递过来一行一码的话这里就需要关闭手动开启一行一码
            mergerRowPref.setChecked(false);
            PrefUtil.putBoolean("pref_merger_row", false);
        }
        CheckBoxPreference cbpPush = (CheckBoxPreference) findPreference("pref_push");
        cbpPush.setOnPreferenceChangeListener(this);

        pushTimePref = (EditTextPreference) findPreference("pref_pushtime");
        // The summary is the stored text plus the localized seconds suffix; for example a stored
        // "10" shows "10" followed by R.string.second.
        String mytime = pushTimePref.getText();
        pushTimePref.setSummary(mytime + getString(R.string.second));
        EditText editText = pushTimePref.getEditText();
        // Numeric keypad only; the handler still parses the text and rejects anything that is not
        // an integer.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLines(1);
        // Follows the push checkbox; the pref_push case toggles it again whenever that checkbox
        // changes.
        pushTimePref.setEnabled(settings.push);
        pushTimePref.setOnPreferenceChangeListener(this);

        CheckBoxPreference cbpSoundOK = (CheckBoxPreference) findPreference("pref_sound_ok");
        cbpSoundOK.setOnPreferenceChangeListener(this);

        CheckBoxPreference scanbarMany = (CheckBoxPreference) findPreference("pref_scanbar_many");
        scanbarMany.setOnPreferenceChangeListener(this);

        CheckBoxPreference pavedDataSounds = (CheckBoxPreference) findPreference("pref_savesound");
        pavedDataSounds.setOnPreferenceChangeListener(this);


        CheckBoxPreference soundWarning = (CheckBoxPreference) findPreference("pref_sound_waring");
        soundWarning.setOnPreferenceChangeListener(this);

        CheckBoxPreference localBarCheck = (CheckBoxPreference) findPreference("pref_loacl_bar_check");
        localBarCheck.setOnPreferenceChangeListener(this);
        CheckBoxPreference serviceBarCheck = (CheckBoxPreference) findPreference("pref_service_bar_check");
        serviceBarCheck.setOnPreferenceChangeListener(this);

        CheckBoxPreference positionStart = (CheckBoxPreference) findPreference("pref_position_start");
        positionStart.setOnPreferenceChangeListener(this);
        CheckBoxPreference continueFlag = (CheckBoxPreference) findPreference("pref_continue");
        continueFlag.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpsavePos = (CheckBoxPreference) findPreference("pref_savepos");
        cbpsavePos.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpgetPos = (CheckBoxPreference) findPreference("pref_getpos");
        cbpgetPos.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpsaveServer = (CheckBoxPreference) findPreference("pref_saveserver");
        cbpsaveServer.setOnPreferenceChangeListener(this);
        CheckBoxPreference readScan = (CheckBoxPreference) findPreference("pref_readscan");
        readScan.setOnPreferenceChangeListener(this);
        CheckBoxPreference readGs1BoxCode = (CheckBoxPreference) findPreference("pref_read_gs1boxcode");
        readGs1BoxCode.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpquality = (CheckBoxPreference) findPreference("pref_quality");
        cbpquality.setOnPreferenceChangeListener(this);
        CheckBoxPreference cbpProductionDate = (CheckBoxPreference) findPreference("pref_production_date");
        cbpProductionDate.setOnPreferenceChangeListener(this);
        CheckBoxPreference barStatus = (CheckBoxPreference) findPreference("pref_barStatu");
        barStatus.setOnPreferenceChangeListener(this);
        CheckBoxPreference checkCfree = (CheckBoxPreference) findPreference("pref_checkCfree");
        checkCfree.setOnPreferenceChangeListener(this);
        CheckBoxPreference checkBarInWh = (CheckBoxPreference) findPreference("pref_checkbarinwh");
        checkBarInWh.setOnPreferenceChangeListener(this);
        focusPref = (CheckBoxPreference) findPreference("pref_Focus");
        focusPref.setOnPreferenceChangeListener(this);
        strOpenPref = (CheckBoxPreference) findPreference("pref_str_open");
        strOpenPref.setOnPreferenceChangeListener(this);
        CheckBoxPreference scanOpen = (CheckBoxPreference) findPreference("pref_scan_open");
        scanOpen.setOnPreferenceChangeListener(this);

        CheckBoxPreference checkPosOpen = (CheckBoxPreference) findPreference("pref_checkPos_open");

        checkPosOpen.setOnPreferenceChangeListener(this);


        CheckBoxPreference barcodeFile = (CheckBoxPreference) findPreference("pref_barcodefile");

        barcodeFile.setOnPreferenceChangeListener(this);
        CheckBoxPreference xmpref = (CheckBoxPreference) findPreference("pref_xm");

        xmpref.setOnPreferenceChangeListener(this);

        CheckBoxPreference supportAutoUnboxingPref = (CheckBoxPreference) findPreference("pref_support_auto_unboxing");
        supportAutoUnboxingPref.setOnPreferenceChangeListener(this);

        scanFixedPref = (CheckBoxPreference) findPreference("pref_scan_fixed");
        scanFixedPref.setOnPreferenceChangeListener(this);

        strStart1Pref = (EditTextPreference) findPreference("pref_str_start1");
        String mystrstart1 = strStart1Pref.getText();
        strStart1Pref.setSummary(mystrstart1);
        EditText startStr1 = strStart1Pref.getEditText();
        startStr1.selectAll();
        // Prefix and suffix fields are editable only while the strOpen switch is on.
        strStart1Pref.setEnabled(settings.strOpen);
        strStart1Pref.setOnPreferenceChangeListener(this);

        strStart2Pref = (EditTextPreference) findPreference("pref_str_start2");
        EditText startStr2 = strStart2Pref.getEditText();
        startStr2.selectAll();
        EditText editTextStart2 = strStart2Pref.getEditText();
        editTextStart2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextStart2.setMaxLines(1);
        strStart2Pref.setEnabled(settings.strOpen);
        strStart2Pref.setOnPreferenceChangeListener(this);
        // The second start value depends on start1, so it is disabled and shows no summary while
        // start1 is null or empty.
        if (strStart1Pref.getText() == null || strStart1Pref.getText().toString().equals("")) {
            strStart2Pref.setEnabled(false);
        } else {
            String mystrstart2 = strStart2Pref.getText();
            strStart2Pref.setSummary(mystrstart2);
        }
        strStart3Pref = (EditTextPreference) findPreference("pref_str_start3");
        EditText startStr3 = strStart3Pref.getEditText();
        startStr3.selectAll();
        EditText editTextStart3 = strStart3Pref.getEditText();
        editTextStart3.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextStart3.setMaxLines(1);
        strStart3Pref.setEnabled(settings.strOpen);
        strStart3Pref.setOnPreferenceChangeListener(this);
        // Same dependency on start1 as the second start value above.
        if (strStart1Pref.getText() == null || strStart1Pref.getText().toString().equals("")) {
            strStart3Pref.setEnabled(false);
        } else {
            String mystart3 = strStart3Pref.getText();
            strStart3Pref.setSummary(mystart3);
        }
        strEnd1Pref = (EditTextPreference) findPreference("pref_str_end1");
        String mystrend1 = strEnd1Pref.getText();
        strEnd1Pref.setSummary(mystrend1);
        EditText endStr1 = strEnd1Pref.getEditText();
        endStr1.selectAll();
        strEnd1Pref.setEnabled(settings.strOpen);
        strEnd1Pref.setOnPreferenceChangeListener(this);
        gs1Pref = findPreference("pref_gs1");
        // Opens the Gs1Setting screen; returning false reports the click as not consumed.
        gs1Pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                Intent intent = new Intent();
                intent.setClass(getActivity(), Gs1Setting.class);
                startActivity(intent);
                return false;
            }
        });
        // Opens DefaultNumberAct in the same way as the GS1 entry above.
        Preference defNumber = findPreference("pref_DefaultNumber");
        defNumber.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                Intent intent = new Intent();
                intent.setClass(getActivity(), DefaultNumberAct.class);
                startActivity(intent);
                return false;
            }
        });
        strEnd2Pref = (EditTextPreference) findPreference("pref_str_end2");
        EditText endStr2 = strEnd2Pref.getEditText();
        endStr2.selectAll();
        EditText editTextEnd2 = strEnd2Pref.getEditText();
        editTextEnd2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextEnd2.setMaxLines(1);
        strEnd2Pref.setEnabled(settings.strOpen);
        strEnd2Pref.setOnPreferenceChangeListener(this);
        // End2 depends on end1, just as start2 and start3 depend on start1.
        if (strEnd1Pref.getText() == null || strEnd1Pref.getText().toString().equals("")) {
            strEnd2Pref.setEnabled(false);
        } else {
            String myend2 = strEnd2Pref.getText();
            strEnd2Pref.setSummary(myend2);
        }
        continueNumPref = (EditTextPreference) findPreference("pref_continue_num");

        // A null text or the literal text "null" shows an empty summary; otherwise the count is
        // followed by R.string.ci, so "3" shows as "3" and that suffix.
        if (continueNumPref.getText() == null || continueNumPref.getText().equalsIgnoreCase("null")) {
            continueNumPref.setSummary("");
        } else {
            String mycontinue = continueNumPref.getText();
            continueNumPref.setSummary(mycontinue + (getString(R.string.ci)));
        }
        EditText editTextContinue = continueNumPref.getEditText();
        editTextContinue.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextContinue.setMaxLines(1);
        // The count is editable only while the continue checkbox is on; the pref_continue case
        // updates this when the box changes.
        continueNumPref.setEnabled(settings.continueFlag);
        continueNumPref.setOnPreferenceChangeListener(this);

        openLengthPref = (CheckBoxPreference) findPreference("pref_openlength");
        openLengthPref.setOnPreferenceChangeListener(this);
        lengthPref = (EditTextPreference) findPreference("pref_length");
        String mylength = lengthPref.getText();
        lengthPref.setSummary(mylength);
        EditText editTextLength = lengthPref.getEditText();
        editTextLength.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextLength.setMaxLines(1);
        // Both length fields follow openLength and are switched off again below when strOpen is
        // on.
        lengthPref.setEnabled(settings.openLength);
        lengthPref.setOnPreferenceChangeListener(this);
        length2Pref = (EditTextPreference) findPreference("pref_length2");
        String mylength2 = length2Pref.getText();
        length2Pref.setSummary(mylength2);
        EditText editTextLength2 = length2Pref.getEditText();
        editTextLength2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextLength2.setMaxLines(1);
        length2Pref.setEnabled(settings.openLength);
        length2Pref.setOnPreferenceChangeListener(this);

        startCharPref = (EditTextPreference) findPreference("pref_start_char");

        startCharPref.setSummary(startCharPref.getText());
        EditText edit = startCharPref.getEditText();
        edit.selectAll();
        // The start character is editable only while position-start is on; pref_position_start
        // keeps this in sync.
        startCharPref.setEnabled(settings.positionStart);
        startCharPref.setOnPreferenceChangeListener(this);

        // Needs startCharPref, assigned above, and callback, set in onAttach, which runs before
        // onCreate.
        updateWriteState();

        // Settles a stored conflict in favour of strOpen: if both boxes are checked, openLength is
        // unchecked here, so the block below no longer runs.
        if (strOpenPref.isChecked()) {
            lengthPref.setEnabled(false);
            length2Pref.setEnabled(false);
            openLengthPref.setChecked(false);
            PrefUtil.putBoolean("pref_openLength", false);

        }
        // Runs only when openLength is checked and strOpen is not, and then turns the
        // prefix/suffix group off.
        if (openLengthPref.isChecked()) {
            strStart1Pref.setEnabled(false);
            strEnd1Pref.setEnabled(false);
            strStart2Pref.setEnabled(false);
            strEnd2Pref.setEnabled(false);
            strOpenPref.setChecked(false);
            PrefUtil.putBoolean("pref_str_open", false);

        }
    }

    /**
     * Returning true lets the framework persist newValue and update the widget; false keeps the
     * old value. Each case also updates the matching field on settings, and some also update
     * dependent preferences.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {

            // The field takes the new value first, then all three are tested. With only archives
            // on, unchecking it leaves all three false, so the field goes back to true, a toast is
            // shown and false keeps the box checked.
            case "pref_support_archives":
                settings.supportArchives = (Boolean) newValue;
                if (!settings.supportArchives && !settings.supportResolve && !settings.supportArchivesInvcode) {
                    settings.supportArchives = true; // do not allow set to false
                    ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                    return false;
                }
                break;

            case "pref_support_resolve":
                settings.supportResolve = (Boolean) newValue;
                if (!settings.supportResolve && !settings.supportArchives && !settings.supportArchivesInvcode) {
                    settings.supportResolve = true; // do not allow set to false
                    ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                    return false;
                }
                break;

            case "pref_support_archives_invcode":
                settings.supportArchivesInvcode = (Boolean) newValue;
                if (!settings.supportArchivesInvcode && !settings.supportArchives && !settings.supportResolve) {
                    settings.supportArchivesInvcode = true; // do not allow set to false
                    ToastUtils.showLongToast(getString(R.string.Choose_at_least_one));
                    return false;
                }
                break;

            // The break sits inside the else branch, so an accepted value leaves the switch there
            // and returns true.
            case "pref_merger_row":

                // 如果服务器开启了一行一码就不让手动开启一行一码并且提示
                boolean checked = (boolean) newValue;
                // The server's one-line setting wins: turning the box on is refused, and the
                // field, widget and stored value are all forced to false.
                if (checked && BusinessState.getInstance().soundSettings.isSmAddLine()) {
                    ToastUtils.showLongToast(R.string.server_opens_one_line_and_one_code);
                    settings.mergerRow = false;
                    mergerRowPref.setChecked(false);
                    PrefUtil.putBoolean("pref_merger_row", false);
                    return false;
                } else {
                    settings.mergerRow = checked;
                    PrefUtil.putBoolean("pref_merger_row", checked);
                    break;
                }
            case "pref_push":
                settings.push = (Boolean) newValue;
                pushTimePref.setEnabled(settings.push);
                break;

            // The text is parsed as an integer: "3" is below the minimum of 4 and rejected, "4" is
            // accepted and shown as "4" plus the seconds suffix. Empty or non-numeric input throws
            // NumberFormatException and is rejected too.
            case "pref_pushtime":
                try {
                    Integer pushTime = Integer.valueOf(newValue.toString());
                    if (pushTime < 4) {
                        ToastUtils.showShortToast(R.string.at_least_seconds);
                        return false;
                    } else {
                        settings.pushTime = pushTime;
                        String mytime = pushTime + getString(R.string.second);
                        ((EditTextPreference) preference).setSummary(mytime);
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(R.string.has_no_allowed);
                    return false;
                }
                break;
            case "pref_sound_ok":
                settings.soundOk = (Boolean) newValue;
                break;
            case "pref_sound_waring":
                settings.soundWarning = (Boolean) newValue;
                break;
            // Besides the framework saving it under pref_savesound, the value is also written
            // under the separate key pref_savedata_sound.
            case "pref_savesound":
                settings.saveDataSound = (Boolean) newValue;
                PrefUtil.putBoolean("pref_savedata_sound", settings.saveDataSound);
                break;

            case "pref_scanbar_many":
                settings.scanBarMany = (Boolean) newValue;
                break;
            case "pref_loacl_bar_check":
                settings.localBarCheck = (Boolean) newValue;
                break;
            case "pref_service_bar_check":
                settings.serviceBarCheck = (Boolean) newValue;
                break;
            // Written with PrefUtil at once because updateWriteState reads this stored flag rather
            // than the settings field.
            case "pref_position_start":
                settings.positionStart = (Boolean) newValue;

                PrefUtil.putBoolean("pref_position_start", settings.positionStart);
                startCharPref.setEnabled(settings.positionStart);
                updateWriteState();
                break;
            // Applied only while position-start is on; otherwise true is returned and only the
            // framework stores the text. Empty text is refused, so "haveWrite" can be reported
            // directly.
            case "pref_start_char":
                if (settings.positionStart) {
                    String newStartChar = newValue.toString();
                    EditTextPreference pref = (EditTextPreference) preference;
                    if (TextUtils.isEmpty(newStartChar)) {
                        ToastUtils.showShortToast(R.string.words_shouldnot_null);
                        return false;
                    }
                    callback.setWriteState("haveWrite");
                    settings.startChar = newStartChar;
                    pref.setSummary(newStartChar);
                }
                break;
            case "pref_savepos":
                settings.savePos = (Boolean) newValue;
                break;
            case "pref_getpos":
                settings.getPos = (Boolean) newValue;
                break;
            case "pref_saveserver":
                settings.saveServer = (Boolean) newValue;
                break;
            case "pref_readscan":
                settings.readScan = (Boolean) newValue;
                break;
            case "pref_read_gs1boxcode":
                settings.readGs1BoxCode = (Boolean) newValue;
                break;
            case "pref_quality":
                settings.quality = (Boolean) newValue;
                break;
            case "pref_production_date":
                settings.productionDate = (Boolean) newValue;
                break;
            // Also mirrored under the key pref_barStatus, which differs from this checkbox's key.
            case "pref_barStatu":
                settings.barStatus = (Boolean) newValue;
                PrefUtil.putBoolean("pref_barStatus", settings.barStatus);
                break;
            case "pref_checkCfree":
                settings.checkCfree = (Boolean) newValue;
                break;
            case "pref_checkbarinwh":
                settings.checkBarInWh = (Boolean) newValue;
                break;
            // Turning focus on clears scanFixed; setChecked does not call back into this method,
            // so the field is cleared by hand.
            case "pref_Focus":
                settings.focus = (Boolean) newValue;
                if (settings.focus && settings.scanFixed) {
                    settings.scanFixed = false;
                    scanFixedPref.setChecked(false);
                }
                break;
            // The reverse of the focus rule: turning scanFixed on clears focus in both the field
            // and the widget.
            case "pref_scan_fixed":
                settings.scanFixed = (Boolean) newValue;
                if (settings.scanFixed) {
                    settings.focus = false;
                    focusPref.setChecked(false);
                }
                break;
            case "pref_scan_open":

                settings.scanOpen = (Boolean) newValue;
                PrefUtil.putBoolean("pref_scan_open", settings.scanOpen);

                break;
            // All five prefix/suffix fields follow the switch; turning it on also switches the
            // length group off and stores that.
            case "pref_str_open":
                settings.strOpen = (Boolean) newValue;
                PrefUtil.putBoolean("pref_str_open", settings.strOpen);
                strStart1Pref.setEnabled(settings.strOpen);
                strEnd1Pref.setEnabled(settings.strOpen);
                strStart2Pref.setEnabled(settings.strOpen);
                strEnd2Pref.setEnabled(settings.strOpen);
                strStart3Pref.setEnabled(settings.strOpen);
                if (settings.strOpen) {
                    settings.openLength = false;
                    lengthPref.setEnabled(false);
                    length2Pref.setEnabled(false);
                    openLengthPref.setChecked(false);
                    PrefUtil.putBoolean("pref_openLength", false);

                }
                break;

            // Ignored while strOpen is off. An empty start1 disables start2, because start2 needs
            // a prefix to count from.
            case "pref_str_start1":

                if (settings.strOpen) {

                    String newStrStart = newValue.toString();
                    EditTextPreference pref2 = (EditTextPreference) preference;
                    settings.strStart1 = newStrStart;
                    pref2.setSummary(newStrStart);
                    if (newStrStart.equalsIgnoreCase("")) {
                        strStart2Pref.setEnabled(false);
                    } else {
                        strStart2Pref.setEnabled(true);
                    }


                }
                break;

            // getText still returns the old saved value here, so the check uses start1 as it was
            // before this change. "" or "0" means unset and clears the summary. Any other value
            // clears start3 in settings and its summary, and also in storage if it held a real
            // value; for example start2 "5" with a stored start3 "3" clears it and shows a toast.
            case "pref_str_start2":
                if (strStart1Pref.getText() != null && !strStart1Pref.getText().toString().equals("") && settings.strOpen) {

                    String strStart2 = newValue.toString();
                    EditTextPreference pref2 = (EditTextPreference) preference;
                    settings.strStart2 = strStart2;
                    pref2.setSummary(strStart2);
                    if (strStart2.equals("") || strStart2.equals("0")) { //设置为不设置；
                        pref2.setSummary("");
                    } else {
                        settings.strStart3 = "";
                        strStart3Pref.setSummary("");
                        String start3 = PrefUtil.getString("pref_str_start3");
                        if (!start3.trim().equals("") && !start3.trim().equals("0")) {

                            PrefUtil.putString("pref_str_start3", "");

                            ToastUtils.showShortToast(R.string.How_many_bits_have_been_cleared_after_prefixing);

                        }
                    }

                } else {
                    ToastUtils.showShortToast(R.string.fill_in_prefix_first);
                }
                break;
            // Mirror of the start2 case: a real start3 value clears start2 the same way, so at
            // most one of the two is kept.
            case "pref_str_start3":
                if (strStart1Pref.getText() != null && !strStart1Pref.getText().toString().equals("") && settings.strOpen) {
                    String strStart3 = newValue.toString();
                    EditTextPreference pref3 = (EditTextPreference) preference;
                    settings.strStart3 = strStart3;
                    pref3.setSummary(strStart3);
                    if (strStart3.equals("") || strStart3.equals("0")) { //设置为不设置；
                        pref3.setSummary("");
                    } else {
                        settings.strStart2 = "";
                        strStart2Pref.setSummary("");
                        String start2 = PrefUtil.getString("pref_str_start2");
                        if (!start2.trim().equals("") && !start2.trim().equals("0")) {

                            PrefUtil.putString("pref_str_start2", "");

                            ToastUtils.showShortToast(R.string.many_bits_have_been_cleared_after_prefix_removal);

                        }
                    }


                } else {
                    ToastUtils.showShortToast(R.string.fill_in_prefix_first);
                }
                break;
            // Ignored while strOpen is off; an empty end1 disables end2.
            case "pref_str_end1":
                if (settings.strOpen) {
                    String newstrEnd = newValue.toString();
                    EditTextPreference preX = (EditTextPreference) preference;
                    settings.strEnd1 = newstrEnd;
                    preX.setSummary(newstrEnd);
                    if (newstrEnd.equalsIgnoreCase("")) {
                        strEnd2Pref.setEnabled(false);
                    } else {
                        strEnd2Pref.setEnabled(true);
                    }

                }
                break;

            // Accepted into settings only when the saved end1 is non-empty and strOpen is on;
            // otherwise a toast is shown, but true is still returned.
            case "pref_str_end2":
                if (strEnd1Pref.getText() != null && !strEnd1Pref.getText().toString().equals("") && settings.strOpen) {
                    String strEnd2 = newValue.toString();
                    EditTextPreference pref3 = (EditTextPreference) preference;
                    settings.strEnd2 = strEnd2;
                    pref3.setSummary(strEnd2);
                } else {
                    ToastUtils.showShortToast(R.string.fill_in__suffix_first);
                }
                break;
            // The reverse of the strOpen case: turning length checking on disables all five
            // prefix/suffix fields and unchecks strOpen.
            case "pref_openlength":
                settings.openLength = (Boolean) newValue;
                PrefUtil.putBoolean("pref_openLength", settings.openLength);
                lengthPref.setEnabled(settings.openLength);
                length2Pref.setEnabled(settings.openLength);
                if (settings.openLength) {
                    strStart1Pref.setEnabled(false);
                    strEnd1Pref.setEnabled(false);
                    strStart2Pref.setEnabled(false);
                    strEnd2Pref.setEnabled(false);
                    strStart3Pref.setEnabled(false);
                    settings.strOpen = false;
                    strOpenPref.setChecked(false);
                    PrefUtil.putBoolean("pref_str_open", false);
                }
                break;
            // Stored as raw text without parsing; a null value leaves settings unchanged and the
            // method still returns true.
            case "pref_length":
                if (newValue != null) {
                    try {
                        String s = newValue.toString();
                        settings.length = s;
                        ((EditTextPreference) preference).setSummary(newValue.toString());
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }

                break;
            case "pref_length2":
                if (newValue != null) {
                    try {
                        String s = newValue.toString();
                        settings.length2 = s;
                        ((EditTextPreference) preference).setSummary(newValue.toString());
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                break;

            case "pref_checkPos_open":
                settings.checkPosOpen = (Boolean) newValue;
                break;

            case "pref_barcodefile":
                settings.barcodeFile = (Boolean) newValue;
                break;

            case "pref_xm":

                settings.xmMode = (Boolean) newValue;
                break;
            // Re-enables the count field and refreshes its summary from the stored count, for
            // example "3" plus the R.string.ci suffix, leaving it unchanged if nothing is stored.
            case "pref_continue":
                settings.continueFlag = (Boolean) newValue;
                PrefUtil.putBoolean("pref_continue", settings.continueFlag);
                continueNumPref.setEnabled(settings.continueFlag);
                String myContinue = PrefUtil.getString("pref_continue_num");
                if (!myContinue.equalsIgnoreCase("")) {
                    continueNumPref.setSummary(myContinue + (getString(R.string.ci)));
                }
                break;
            // Ignored while the flag is off. Otherwise the value must be a whole number above 1:
            // "" and "x" are refused with a toast, "1" fails the check below, and "2" is saved and
            // shown as "2" plus R.string.ci.
            case "pref_continue_num":
                if (!settings.continueFlag) break;
                EditTextPreference pref4 = (EditTextPreference) preference;
                if (newValue.toString().equalsIgnoreCase("")) {

                    ToastUtils.showShortToast(R.string.enter_number_greater_than1);
                    return false;
                }

                Integer num;
                try {
                    num = Integer.valueOf(newValue.toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(R.string.has_no_allowed);
                    return false;
                }
                if (num <= 1) {
                    ToastUtils.showShortToast(R.string.at_least_continue);
                    return false;
                } else {
                    settings.continueNum = num;
                    pref4.setSummary(num + (getString(R.string.ci)));
                }
                break;

            case "pref_support_auto_unboxing":
                settings.supportAutoUnboxing = (Boolean) newValue;
                break;
            // Keys without a case are refused so that nothing is saved for them.
            default:
                return false;

        }
        return true;

    }

    /**
     * Reads the stored position-start flag. When it is on, a missing or empty start character
     * reports "noWrite"; in every other case, including when the flag is off, it reports
     * "haveWrite".
     */
    private void updateWriteState() {
        if (PrefUtil.getBoolean("pref_position_start")) {
            if (startCharPref == null || startCharPref.getText() == null || startCharPref.getText().equals("")) {
                callback.setWriteState("noWrite");
            } else {
                callback.setWriteState("haveWrite");
            }
        } else {
            callback.setWriteState("haveWrite");
        }
    }

    /**
     * The host reference is released here; calls that use callback are valid only between onAttach
     * and this point.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
