package oracle.bi.migration.exporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects several validation problems into a single exception.
 * 
 */
public class ExportValidationProblemListException extends
		ExportValidationProblemException {

	private static final long serialVersionUID = 7390887646698309094L;
	private final List<ExportValidationProblemException> problems = new ArrayList<ExportValidationProblemException>();

	/**
	 * Ensure this exception reports itself as being caused by the first
	 * exception.
	 */
	public ExportValidationProblemListException(
			ExportValidationProblemException e) {
		// The first problem becomes the cause, so stack traces point at it; later problems are
		// kept only in the list.
		super(e);
		this.problems.add(e);
	}

	public void addMoreProblems(ExportValidationProblemException e) {
		if (e instanceof ExportValidationProblemListException) {
			// A nested list is flattened into its individual problems, including its first one, so
			// the list stays one level deep.
			this.problems.addAll(((ExportValidationProblemListException) e).problems);
		} else {
			this.problems.add(e);
		}
	}
	
	public List<ExportValidationProblemException> getProblems() {
		// Returns the live list, not a copy.
		return problems;
	}

}
