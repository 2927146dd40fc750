/*
 * Splits one line into attribute name, category name and description, stopping at the line's end,
 * a newline or an unescaped #. The first two commas close the first two fields, and any later
 * comma belongs to the description. A backslash makes the next character literal, and a trailing
 * backslash is dropped. A blank or comment-only line leaves every field null, while a line that
 * ends before the third field starts throws ParseException.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import java.text.ParseException;

final class SimpleFileBasedReportingRenderingSpecificationLineParser
{
  private String description;
  private String attributeName;
  private String categoryName;

  private static enum State
  {
    ExpectingAttributeName,
    ExpectingCategoryName,
    ExpectingDescription
  }

  public void parseLine(String line)
    throws ParseException
  {
    int nextCharacter = 0;
    State state = State.ExpectingAttributeName;
    StringBuilder buffer = new StringBuilder();
    char nextChar;
    // For example, the line a\,b,cat,x,y gives attribute a,b, category cat and description x,y.
    while (nextCharacter != line.length() && (nextChar = line.charAt(nextCharacter)) != '\n' && nextChar != '#')
    {
      if (nextChar == ',')
      {
        switch (state)
        {
          case ExpectingAttributeName:
            attributeName = buffer.toString();
            buffer.setLength(0);
            state = State.ExpectingCategoryName;
            break;
          case ExpectingCategoryName:
            categoryName = buffer.toString();
            buffer.setLength(0);
            state = State.ExpectingDescription;
            break;
          case ExpectingDescription:
            buffer.append(nextChar);
        }
        nextCharacter++;
      }
      else if (nextChar == '\\')
      {
        nextCharacter++;
        if (line.length() > nextCharacter)
        {
          buffer.append(line.charAt(nextCharacter));
          nextCharacter++;
        }
      }
      else
      {
        buffer.append(nextChar);
        nextCharacter++;
      }
    }
    // Whitespace counts as data, so a line holding only a space throws instead of being skipped.
    // An empty description, as in a,b, is accepted.
    if (state == State.ExpectingDescription)
    {
      this.description = buffer.toString();
    }
    else if (state == State.ExpectingAttributeName && buffer.length() == 0)
    {
      // Ignore lines which have no data.
    }
    else
    {
      throw new ParseException("Expecting another field, but line ended", nextCharacter);
    }
  }

  public String getAttributeName()
  {
    return attributeName;
  }

  public String getCategoryName()
  {
    return categoryName;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean hasData()
  {
    // Checking the attribute name alone is enough, because any parse that reaches the description
    // state sets all three fields.
    return attributeName != null;
  }
}
