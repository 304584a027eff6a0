/*
 * Runtime permission requests go through this fragment. A caller stores a PublishSubject per
 * permission with setSubjectForPermission, then calls requestPermissions. When the system answers,
 * onRequestPermissionsResult removes each permission's subject and emits one Permission (name,
 * granted, rationale flag) followed by completion. containsByPermission and getSubjectByPermission
 * let a caller reuse a subject that is still waiting; the subject map is the state all these calls
 * share.
 */
package zaldetix.tsbarcode.util;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment that RxPermissions adds to the activity: it asks the system for permissions and
 * hands each answer to the subject stored for that permission.
 */
public class RxPermissionsFragment extends Fragment {

	/**
	 * Results with any other request code are ignored, so only requests made through
	 * requestPermissions(String[]) reach the subjects.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 42;

	// 每个正在等待结果的权限对应的主题
	private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across configuration changes, so pending subjects still get their answers.
		setRetainInstance(true);
	}

	@TargetApi(Build.VERSION_CODES.M)
	void requestPermissions(@NonNull String[] permissions) {
		requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSIONS_REQUEST_CODE) {
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			log("onRequestPermissionsResult  " + permissions[i]);
			// remove rather than get, so each subject is answered once and a later request for the
			// same permission needs a new subject.
			PublishSubject<Permission> subject = subjects.remove(permissions[i]);
			if (subject == null) {
				Log.e(RxPermissions.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
				return;
			}
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
			// Completing right after the single onNext gives subscribers exactly one value per
			// request.
			subject.onComplete();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	boolean isGranted(String permission) {
		return requireActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi(Build.VERSION_CODES.M)
	boolean isRevoked(String permission) {
		return requireActivity().getPackageManager().isPermissionRevokedByPolicy(permission, requireActivity().getPackageName());
	}

	public PublishSubject<Permission> getSubjectByPermission(@NonNull String permission) {
		return subjects.get(permission);
	}

	public boolean containsByPermission(@NonNull String permission) {
		return subjects.containsKey(permission);
	}

	/**
	 * Returns the subject stored before for this permission, or null; an existing entry is
	 * replaced.
	 */
	public PublishSubject<Permission> setSubjectForPermission(@NonNull String permission, @NonNull PublishSubject<Permission> subject) {
		return subjects.put(permission, subject);
	}

	void log(String message) {
		Log.d(RxPermissions.TAG, message);
	}
}
