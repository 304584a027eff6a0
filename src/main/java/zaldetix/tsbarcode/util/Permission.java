/*
 * Holds one permission result as an immutable value. equals and hashCode compare all three fields,
 * so two results with the same name but different grant or rationale flags are unequal. name must
 * be non-null, or equals and hashCode throw.
 */
package zaldetix.tsbarcode.util;

public class Permission {

	// 请求的权限名称
	public final String name;
	// 权限是否被允许
	public final boolean granted;
	// 是否应该显示请求权限的理由
	public final boolean shouldShowRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRationale = shouldShowRequestPermissionRationale;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Permission that = (Permission) o;

		if (granted != that.granted)
			return false;
		if (shouldShowRationale != that.shouldShowRationale)
			return false;
		return name.equals(that.name);

	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (granted ? 1 : 0);
		result = 31 * result + (shouldShowRationale ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Permission{" + "name='" + name + '\'' + ", granted=" + granted +
				", shouldShowRequestPermissionRationale=" + shouldShowRationale + '}';
	}
}
