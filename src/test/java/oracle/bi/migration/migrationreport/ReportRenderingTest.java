/*
 * Reads a rendering specification from comma-separated lines of key, category and label, builds a
 * report of two items and checks the rendered text. Items are grouped under category headers in
 * the order the specification lists their keys, each with its label and its original and modified
 * values. A line with a single field must fail to parse.
 */
package oracle.bi.migration.migrationreport;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.text.ParseException;

import oracle.bi.migration.migrationreport.renderedreport.SimpleFileBasedReportRenderingSpecificationFactory;
import oracle.bi.migration.migrationreport.reportdata.ReportFactory;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

import org.junit.Test;

public class ReportRenderingTest {

    @Test
    public void groupsItemsByCategoryInSpecificationOrder() throws Exception {
        SimpleFileBasedReportRenderingSpecificationFactory specFactory = new SimpleFileBasedReportRenderingSpecificationFactory(
                new StringReader("# comment\nport,Network,Listen port\nuser,Security,Admin user\\, name\n"));
        specFactory.readAllEntriesFromFile();
        ReportFactory reportFactory = new ReportFactory();
        reportFactory.addReportItem(new ReportItem("user", "weblogic", "admin"));
        // Added after user yet rendered first, because the specification lists port first.
        reportFactory.addReportItem(new ReportItem("port", "80", "8080"));

        String text = reportFactory.create().renderReport(specFactory.create()).getReportString();

        assertEquals("Category: Network\n\nListen port\nOriginal value: 80\nModified value: 8080\n\nEnd Category: Network\n\n"
                + "Category: Security\n\nAdmin user, name\nOriginal value: weblogic\nModified value: admin\n\nEnd Category: Security\n\n",
                text);
    }

    @Test(expected = ParseException.class)
    public void lineWithOneFieldIsAParseException() throws Exception {
        new SimpleFileBasedReportRenderingSpecificationFactory(new StringReader("port\n")).readAllEntriesFromFile();
    }
}
