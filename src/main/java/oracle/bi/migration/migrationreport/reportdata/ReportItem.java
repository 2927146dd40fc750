package oracle.bi.migration.migrationreport.reportdata;

/**
 * One attribute of a report, with its value before and after the migration.
 * <p>
 * Note: this class is immutable.
 */
public class ReportItem {
	private final String attributeName;
	private final String originalValue;
	private final String modifiedValue;

	public ReportItem(String attributeName, String originalValue, String modifiedValue) {
		this.attributeName = attributeName;
		this.originalValue = originalValue;
		this.modifiedValue = modifiedValue;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public String getModifiedValue() {
		return modifiedValue;
	}

	@Override
	public String toString() {
		return "ReportItem [attributeName=" + attributeName + ", originalValue=" + originalValue
				+ ", modifiedValue=" + modifiedValue + "]";
	}
}
