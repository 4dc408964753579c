// Stand-in for the IDTech uniMag SDK (vendor jar, served by no registry): its file helper.
package IDTech.MSR.uniMag;

import java.io.File;

public class Common {

    /** Whether a file is at this path (false for a null path). */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
