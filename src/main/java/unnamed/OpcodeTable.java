/*
 * Settles a version number, then fills three lookups for it: codes maps an Opcode to its short
 * code, byCode maps a code back to its Opcode, and byName maps a lowercased label to its Opcode.
 * For each Opcode, the ranges of primaryData or fallbackData are binary-searched for the one
 * holding the key. The value at that range's position is the code. An Opcode with no matching
 * range ends up in none of the lookups.
 */
package unnamed;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each Opcode to a short code for one version. byCode is the reverse index, so every
 * code stored in it must be between 0 and 255.
 */
public final class OpcodeTable {
    public final int version;
    public final EnumMap codes;
    public final Opcode[] byCode = new Opcode[256];
    public final HashMap byName;

    /**
     * An API level of 21 or above picks the version from the chain below, and levels newer than
     * those listed get 254. For example, 33 gives 225.
     */
    public OpcodeTable(int apiLevel, int version) {
        if (apiLevel >= 21) {
            if (apiLevel < 19) {
                version = -1;
            } else if (apiLevel == 19 || apiLevel == 20) {
                version = 7;
            } else if (apiLevel == 21) {
                version = 39;
            } else if (apiLevel == 22) {
                version = 45;
            } else if (apiLevel == 23) {
                version = 64;
            } else if (apiLevel == 24 || apiLevel == 25) {
                version = 79;
            } else if (apiLevel == 26) {
                version = 124;
            } else if (apiLevel == 27) {
                version = 131;
            } else if (apiLevel == 28) {
                version = 138;
            } else if (apiLevel == 29) {
                version = 170;
            } else if (apiLevel == 30) {
                version = 183;
            } else if (apiLevel == 31 || apiLevel == 32) {
                version = 199;
            } else if (apiLevel == 33) {
                version = 225;
            } else if (apiLevel == 34) {
                version = 230;
            } else if (apiLevel == 35) {
                version = 244;
            } else {
                version = 254;
            }
            this.version = version;
        } else if (version >= 0 && version < 39) {
            if (version >= 244) {
                apiLevel = 35;
            } else if (version >= 230) {
                apiLevel = 34;
            } else if (version >= 225) {
                apiLevel = 33;
            } else if (version >= 199) {
                apiLevel = 32;
            } else if (version >= 183) {
                apiLevel = 30;
            } else if (version >= 170) {
                apiLevel = 29;
            } else if (version >= 138) {
                apiLevel = 28;
            } else if (version >= 131) {
                apiLevel = 27;
            } else if (version >= 124) {
                apiLevel = 26;
            } else if (version >= 79) {
                apiLevel = 24;
            } else if (version >= 64) {
                apiLevel = 23;
            } else if (version >= 45) {
                apiLevel = 22;
            } else if (version >= 39) {
                apiLevel = 21;
            } else {
                apiLevel = 19;
            }
            this.version = version;
        } else {
            this.version = version;
        }
        EnumMap enumMap = new EnumMap(Opcode.class);
        this.codes = enumMap;
        HashMap hashMap = new HashMap();
        this.byName = hashMap;
        // The search key is the version whenever it is not -1, and the API level only when it is
        // -1. The same -1 test chooses fallbackData over primaryData.
        if (version != -1) {
            apiLevel = version;
        }
        for (Opcode charProperty : Opcode.values()) {
            PropertyData propertyData = this.version != -1 ? charProperty.primaryData : charProperty.fallbackData;
            Integer key = apiLevel;
            List ranges = propertyData.ranges;
            // The search assumes the ranges are ascending and do not overlap. index ends at -1
            // once low passes high.
            int high = ranges.size() - 1;
            int low = 0;
            int index;
            // binary search for the range that contains the key
            while (true) {
                if (low > high) {
                    index = -1;
                    break;
                }
                // Addition binds tighter than >>>, so this is (low + high) >>> 1. The unsigned
                // shift gives the right midpoint even if the sum overflows int.
                index = low + high >>> 1;
                ValueRange range = (ValueRange) ranges.get(index);
                if (range.contains(key)) {
                    break;
                }
                int compareTo;
                // An unbounded range is compared by its lower bound and a bounded one by its upper
                // bound. A greater key moves the search right, and a smaller one moves it left.
                if (!range.hasUpper()) {
                    compareTo = ((Comparable) key).compareTo(range.lower);
                } else {
                    compareTo = ((Comparable) key).compareTo(range.upper);
                }
                if (compareTo > 0) {
                    low = index + 1;
                    continue;
                }
                // A key equal to the bound that contains rejected stops the search at this index,
                // and the contains test below then yields no code.
                if (compareTo >= 0) {
                    break;
                }
                index--;
                high = index;
            }
            // Values line up with ranges by position, so the code sits at the same index as the
            // range that matched. Otherwise sh is null and nothing is recorded.
            Short sh = (Short) (index == -1 || !((ValueRange) ranges.get(index)).contains(key) ? null : propertyData.values.get(index));
            if (sh != null) {
                // Kinds 34 to 36 still get entries in codes and byName but are kept out of byCode.
                // Any kind outside 1 to 37 throws.
                switch (charProperty.kind) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 37:
                        this.byCode[sh.shortValue()] = charProperty;
                        break;
                    case 34:
                    case 35:
                    case 36:
                        break;
                    default:
                        throw null;
                }
                this.codes.put(charProperty, sh);
                // Names are stored lowercased, so a lookup must lowercase too. A later Opcode with
                // the same lowercased label replaces the earlier one.
                this.byName.put(charProperty.label.toLowerCase(), charProperty);
            }
        }
    }
}
