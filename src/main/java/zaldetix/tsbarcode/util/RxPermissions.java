/*
 * Requests Android runtime permissions through an RxPermissionsFragment, added to the activity's
 * FragmentManager under TAG and reused by later instances. Each trigger item runs requestEach,
 * which emits one Permission per name in input order: known results at once, others through a
 * PublishSubject the fragment stores per permission. Only permissions without a subject are sent
 * to the system. buffer then collects permissions.length results and reduces them to a single
 * Boolean that is true only if every one is granted. Below API 23 every permission counts as
 * granted.
 */
package zaldetix.tsbarcode.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
	static final String TAG = "j";
	static final Object TRIGGER = new Object();
	@VisibleForTesting
	Provider<RxPermissionsFragment> fragmentProvider;
	/**
	 * @param activity the activity to use to request permissions
	 */
	public RxPermissions(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		fragmentProvider = createFragmentProvider(fm);
	}

	/**
	 * The fragment is looked up or created on the first get() and cached afterwards. synchronized
	 * stops two first calls from each creating one.
	 */
	private Provider<RxPermissionsFragment> createFragmentProvider(final FragmentManager fm) {
		return new Provider<RxPermissionsFragment>() {
			private RxPermissionsFragment fragment;

			@Override
			public RxPermissionsFragment get() {
				return getOrCreateFragment();
			}

			public synchronized RxPermissionsFragment getOrCreateFragment() {
				if (fragment == null) {
					fragment = findOrCreateFragment(fm);
				}
				return fragment;
			}
		};
	}

	private RxPermissionsFragment findOrCreateFragment(FragmentManager fm) {
		RxPermissionsFragment rxPermissionsFragment = findFragment(fm);
		boolean isNewInstance = rxPermissionsFragment == null;
		if (isNewInstance) {
			rxPermissionsFragment = new RxPermissionsFragment();
			// commitNow adds the fragment synchronously, so the next lookup by TAG finds it
			// instead of adding a second one.
			fm.beginTransaction().add(rxPermissionsFragment, TAG).commitNow();
		}
		return rxPermissionsFragment;
	}

	private RxPermissionsFragment findFragment(FragmentManager fm) {
		return (RxPermissionsFragment) fm.findFragmentByTag(TAG);
	}

	public <T> io.reactivex.ObservableTransformer<T, Boolean> ensure(final String... permissions) {
		return new io.reactivex.ObservableTransformer<T, Boolean>() {

			@Override
			public io.reactivex.ObservableSource<Boolean> apply(Observable<T> o) {
				// For example, with camera granted and storage denied, the buffered list holds
				// both results and the stream emits false.
				return createRequest(o, permissions).buffer(permissions.length).flatMap(new io.reactivex.functions.Function<List<Permission>, io.reactivex.ObservableSource<Boolean>>() {
					@Override
					public io.reactivex.ObservableSource<Boolean> apply(List<Permission> permissions) throws Exception {
						return toGrantedResult(permissions);
					}

					public io.reactivex.ObservableSource<Boolean> toGrantedResult(List<Permission> permissions) {
						if (permissions.isEmpty()) {
							// 空列表不传播给订阅者，只传播完成事件
							return Observable.empty();
						}

						for (Permission p : permissions) {
							if (!p.granted) {
								return Observable.just(false);
							}
						}
						return Observable.just(true);
					}
				});
			}
		};
	}

	public Observable<Boolean> request(final String... permissions) {
		return Observable.just(TRIGGER).compose(ensure(permissions));
	}

	private Observable<Permission> createRequest(Observable<?> trigger, final String... permissions) {
		// This check runs when the transformer is applied to a stream, not when that stream is
		// subscribed.
		if (permissions == null || permissions.length == 0) {
			throw new IllegalArgumentException(
					"RxPermissions.request/requestEach requires at least one input permission");
		}
		// Each trigger item, whether from upstream or from pending, starts a new requestEach over
		// all permissions. When every permission already has a subject, pending adds a second
		// pass.
		return mergeWithPending(trigger, pending(permissions)).flatMap(new io.reactivex.functions.Function<Object, Observable<Permission>>() {
			@Override
			public Observable<Permission> apply(Object o) throws Exception {
				return requestMissing(o);
			}

			public Observable<Permission> requestMissing(Object o) {
				return requestEach(permissions);
			}
		});
	}

	// 所有权限都已在片段中登记时才发射触发值
	private Observable<?> pending(final String... permissions) {
		for (String permission : permissions) {
			if (!fragmentProvider.get().containsByPermission(permission)) {
				return Observable.empty();
			}
		}
		return Observable.just(TRIGGER);
	}

	private Observable<?> mergeWithPending(Observable<?> trigger, Observable<?> pending) {
		// A null trigger yields a single TRIGGER and ignores pending.
		if (trigger == null) {
			return Observable.just(TRIGGER);
		}
		return Observable.merge(trigger, pending);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private Observable<Permission> requestEach(String... permissions) {
		// 每个权限对应一个结果
		List<Observable<Permission>> list = new ArrayList<>(permissions.length);

		// 需要向系统请求的权限
		List<String> unrequestedPermissions = new ArrayList<>();

		for (String permission : permissions) {
			fragmentProvider.get().log("Requesting permission " + permission);
			// Granted is checked first, so a granted permission never reaches the fragment's
			// subjects.
			if (isGranted(permission)) {
				// 已经批准
				list.add(Observable.just(new Permission(permission, true, false)));
				continue;
			}

			if (isRevoked(permission)) {
				// 权限被撤销
				list.add(Observable.just(new Permission(permission, false, false)));
				continue;
			}

			// An existing subject means a request for this permission is already waiting in the
			// fragment. Reusing it shares that request's result instead of asking again.
			io.reactivex.subjects.PublishSubject<Permission> subject = fragmentProvider.get().getSubjectByPermission(permission);
			// 尚未请求过该权限，创建新的主题
			if (subject == null) {
				unrequestedPermissions.add(permission);
				subject = io.reactivex.subjects.PublishSubject.create();
				fragmentProvider.get().setSubjectForPermission(permission, subject);
			}
			list.add(subject);
		}

		// All permissions that still need asking go to the system in one call.
		if (!unrequestedPermissions.isEmpty()) {
			String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
			requestPermissionsFromFragment(unrequestedPermissionsArray);
		}
		// concat subscribes to the results in input order, so the Permissions come out in the same
		// order as the names passed in.
		return Observable.concat(Observable.fromIterable(list));
	}

	@TargetApi(Build.VERSION_CODES.M)
	void requestPermissionsFromFragment(String[] permissions) {
		fragmentProvider.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
		fragmentProvider.get().requestPermissions(permissions);
	}

	public boolean isGranted(String permission) {
		// Before API 23 permissions are granted at install, so every permission reads as granted
		// and none as revoked.
		return !isMarshmallow() || fragmentProvider.get().isGranted(permission);
	}

	public boolean isRevoked(String permission) {
		return isMarshmallow() && fragmentProvider.get().isRevoked(permission);
	}

	boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@FunctionalInterface
	public interface Provider<V> {

		V get();
	}
}
