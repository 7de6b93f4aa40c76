/*
 * Lists the print sizes, each flagged as resizable or not.
 */
package orwell.soni.utils;

public enum  SizesEnum {
    SIZE_9X13 (true),
    SIZE_10X15 (true),
    SIZE_13X18 (false),
    SIZE_15X21 (false),
    SIZE_20X30 (false);

    private final boolean resizable;

    SizesEnum(boolean resizable) {
        this.resizable = resizable;
    }

    public static SizesEnum getSizesEnumByPosition(int position) {
        // Maps a zero-based position to a constant in declaration order; positions outside 0-4
        // throw ArrayIndexOutOfBoundsException.
        return SizesEnum.values()[position];
    }

    public boolean isResizable() {
        return resizable;
    }
}
