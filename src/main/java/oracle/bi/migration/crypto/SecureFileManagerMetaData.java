/*
 * Maps secure file labels to the CipherMethodSpecification needed to decrypt each file.
 * SecureFileManager adds an entry each time a file is opened for writing, replacing any earlier
 * one. Both constructors copy into their own HashMap, and getEntries returns a copy of the labels.
 */
package oracle.bi.migration.crypto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecureFileManagerMetaData {
	private final Map<String, CipherMethodSpecification> data;

	public SecureFileManagerMetaData() {
		data = new HashMap<String, CipherMethodSpecification>();
	}

	public SecureFileManagerMetaData(Map<String, CipherMethodSpecification> data) {
		this.data = new HashMap<String, CipherMethodSpecification>(data);
	}

	public int getEntryCount() {
		return this.data.size();
	}

	/**
	 * Returns null when the label is unknown, which callers treat as no saved specification.
	 */
	public CipherMethodSpecification getCipherMethodSpecification(String label) {
		return data.get(label);
	}

	public Set<String> getEntries() {
		return new HashSet<String>(this.data.keySet());
	}

	public CipherMethodSpecification getSpecification(String key) {
		return data.get(key);
	}

	/**
	 * Package-private, so only code in this package can add or replace entries; a repeated label
	 * overwrites the earlier spec.
	 */
	void setCipherMethodSpecification(String secureFile, CipherMethodSpecification spec) {
		this.data.put(secureFile, spec);
	}

}
