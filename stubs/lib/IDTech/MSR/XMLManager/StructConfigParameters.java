// Stand-in for the IDTech uniMag SDK (vendor jar, served by no registry): a reader profile, as the
// reader's configuration XML gives it (its model and its input level).
package IDTech.MSR.XMLManager;

public class StructConfigParameters {

    private final String modelNumber;
    private final short high;

    public StructConfigParameters(String modelNumber, short high) {
        this.modelNumber = modelNumber;
        this.high = high;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public short get__High() {
        return high;
    }

    /** The profile as text: "model=<model>;high=<level>". */
    public String convertConfigParameter() {
        return "model=" + modelNumber + ";high=" + high;
    }
}
