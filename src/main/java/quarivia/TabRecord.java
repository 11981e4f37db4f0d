package quarivia;

// ================================
// Class: TabRecord
// ================================

// A single tab-separated record.

public class TabRecord {
	
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	
	/**
	 * Any field that a parsed line does not reach keeps its default or earlier value; the trailing
	 * numbers give each field's tab-separated position.
	 */
	public String name = "Unknown"; // 0
	public String code = ""; // 1
	public String type = ""; // 2
	public String url = ""; // 3
	public String host = ""; // 4
	public String port = ""; // 5
	public String region = ""; // 6
	public String language = ""; // 7
	public String category = ""; // 8
	public String description = ""; // 9
	public String tag = ""; // 10
	public String path = ""; // 11
	public String note = ""; // 12
	int status = 0; // 13
	
	PhoneSettings owner = null; // null means no update time is kept
	
	/**
	 * Starts from the field defaults and keeps the owner, so refreshUpdateTime has a settings
	 * object to stamp.
	 */
	public TabRecord(PhoneSettings owner) {
		this.owner = owner;
	}
	
	/**
	 * Builds a record with no owner; the result of parseLine is not kept, so a short or partial
	 * line just leaves defaults in place.
	 */
	public TabRecord(String line) {
		parseLine(line);
	}
	
	// Returns true once the third field has been read
	public boolean parseLine(String line) {
		// Lines under three characters return false before any field is touched.
		if(line.length() < 3) return false;
		boolean valid = false;
		StringBuilder sb = new StringBuilder();
		int tabCount = 0;
		for(int i=0;i<line.length();++i) {
			char c = line.charAt(i);
			// A field is stored only when a tab ends it, so text after the last tab is dropped:
			// "a\tb\tc" sets name to a and code to b, leaves type unchanged and returns false.
			if(c == '\t') {
				++tabCount;
				// Only the first 14 tab-terminated fields are read, ending with status; anything
				// after the fourteenth tab is ignored.
				if(tabCount > 14) break;
				switch(tabCount) {
				case 1: name = sb.toString(); break;
				case 2: code = sb.toString(); break;
				case 3: type = sb.toString(); valid = true; break;
				case 4: url = sb.toString(); break;
				case 5: host = sb.toString(); break;
				case 6: port = sb.toString(); break;
				case 7: region = sb.toString(); break;
				case 8: language = sb.toString(); break;
				case 9: category = sb.toString(); break;
				case 10: description =  sb.toString(); break;
				case 11: tag =  sb.toString(); break;
				case 12: path =  sb.toString(); break;
				case 13: note =  sb.toString(); break;
				case 14: status =  PhoneSettings.parseStatus(sb.toString()); break;
				}
				// Clearing the buffer here starts the next field from empty.
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		return valid;
	}
	
	/**
	 * Ends every field with a tab, status included, which is what parseLine needs to keep the last
	 * field, so a written line reads back into the same 14 fields.
	 */
	public String toLine() {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append('\t');
		sb.append(code);
		sb.append('\t');
		sb.append(type);
		sb.append('\t');
		sb.append(url);
		sb.append('\t');
		sb.append(host);
		sb.append('\t');
		sb.append(port);
		sb.append('\t');
		sb.append(region);
		sb.append('\t');
		sb.append(language);
		sb.append('\t');
		sb.append(category);
		sb.append('\t');
		sb.append(description);
		sb.append('\t');
		sb.append(tag);
		sb.append('\t');
		sb.append(path);
		sb.append('\t');
		sb.append(note);
		sb.append('\t');
		sb.append(PhoneSettings.formatStatus(status));
		sb.append('\t');
		return sb.toString();
	}
	
	/**
	 * Does nothing for a record built without an owner.
	 */
	void refreshUpdateTime() {
		if(owner != null) {
			owner.updateTime = PhoneSettings.currentTime();
		}
	}
	
}
