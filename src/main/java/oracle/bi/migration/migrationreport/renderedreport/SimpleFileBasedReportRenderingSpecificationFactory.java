package oracle.bi.migration.migrationreport.renderedreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;

/**
 * Simple reports rendering specification factory which allows data to be read
 * in from a file.
 * <p>
 * The specifications are provided one per line.  Each line is of the format
 * property name + ',' + category + ',' + description.
 * <p>
 * To allow for commas in the description, the backslash character
 * can be used to escape the next character (so don't do this at the end of the
 * line, because it will just be ignored).
 *
 */
public class SimpleFileBasedReportRenderingSpecificationFactory extends ReportRenderingSpecificationFactory
{
  private final BufferedReader reader;
  /**
   * Set only when this object opened the file itself. A caller-supplied Reader stays open for the
   * caller to close.
   */
  private boolean closeWhenDone;

  public SimpleFileBasedReportRenderingSpecificationFactory(File file) throws FileNotFoundException
  {
    reader = new BufferedReader(new FileReader(file));
    closeWhenDone = true;
  }

  public SimpleFileBasedReportRenderingSpecificationFactory(Reader reader) throws FileNotFoundException
  {
    this.reader = new BufferedReader(reader);
    closeWhenDone = false;
  }

  /**
   * Reads and parses all specifications from file.
   * @return true if any specifications were read from the file
   */
  public boolean readAllEntriesFromFile()
    throws IOException, ParseException
  {
    boolean found = false;
    try
    {
      boolean again;
      do
      {
        again = readEntryFromFile();
        found |= again;
      }
      while (again);
    }
    finally
    {
      // This also runs on a ParseException or a duplicate-attribute failure, so a file opened here
      // is always closed. A closed reader cannot be read again.
      if (closeWhenDone)
      {
        reader.close();
      }
    }
    return found;
  }

  /**
   * Asks for the next entry to be read from the file to populate the category mappings
   * and descriptions.  Components with no information are ignored, to allow meaningful
   * comments at the top of the file.
   * @return true if an entry was read, false at the end of the file
   * @throws IOException If reading fails
   * @throws ParseException If a line is incomplete
   */
  public boolean readEntryFromFile()
    throws IOException, ParseException
  {
    while (true)
    {
      String line = reader.readLine();
      if (line == null)
      {
        return false;
      }
      // A new parser is made for each line because parseLine does not clear fields left by an
      // earlier line. A reused parser would report data for blank lines.
      SimpleFileBasedReportingRenderingSpecificationLineParser parser = new SimpleFileBasedReportingRenderingSpecificationLineParser();
      parser.parseLine(line);
      // Blank and comment-only lines are skipped and do not count as an entry.
      if (parser.hasData())
      {
        // A second line for the same attribute throws IllegalStateException. Categories are
        // registered in file order, so sections follow the file. No default category is set here.
        setAttributeCategory(parser.getAttributeName(), parser.getCategoryName());
        setAttributeDescription(parser.getAttributeName(), parser.getDescription());
        return true;
      }
    }
  }

}
