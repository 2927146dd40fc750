package oracle.bi.migration.showprop;

/**
 * Prints the value of each system property named by the arguments, one line each; a property
 * that is not set prints no line. Run in a domain's environment, it shows the settings that the
 * domain passes to java.
 */
public class ShowProperties {

    public static void main(String[] args) {
        for (String name : args) {
            String value = System.getProperty(name);
            if (value != null) {
                System.out.println(value);
            }
        }
    }
}
