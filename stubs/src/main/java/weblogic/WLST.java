// Stand-in for the application server's scripting tool, which no registry serves: it runs no
// script, it only shows what it was given.
package weblogic;

import java.io.File;

/**
 * Stand-in: checks that the script file given as the first argument exists, prints the script
 * path and the arguments, and exits 0 (1 when the file is missing).
 */
public final class WLST {

    private WLST() {
    }

    public static void main(String[] args) {
        if (args.length == 0 || !new File(args[0]).isFile()) {
            System.err.println("No script file: " + (args.length == 0 ? "" : args[0]));
            System.exit(1);
        }
        StringBuilder line = new StringBuilder("WLST script:");
        for (String arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println(line);
        System.exit(0);
    }
}
