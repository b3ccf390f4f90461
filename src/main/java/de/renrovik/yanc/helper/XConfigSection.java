/*
 * Holds one configuration section's name and inner lines, without its Section and EndSection
 * lines, and reads or edits those lines in place. Each lookup lowercases a line, passes it through
 * killBlanks and matches a keyword by prefix, and most methods stop at the first matching line.
 * Option methods handle lines of the form Option "name" "value", element methods handle keyword
 * lines such as Identifier or Driver, and sub-element methods handle a keyword inside the
 * SubSection that contains a given keyword and value. The string getters return lowercase text and
 * "" when nothing matches.
 */
package de.renrovik.yanc.helper;

import java.util.Vector;

public class XConfigSection extends YanCGlobals{

	private String[] sectionLines;
	private String sectionName;

  public XConfigSection(String[] sectionLines, String sectionName) {

  	this.sectionLines = sectionLines;
  	this.sectionName = sectionName;
  }

  /**
   * Removes the first Option line whose name begins with p_identifier; no closing quote is
   * required, so a shorter name can match a longer one. The last line is moved into the freed slot
   * before the array shrinks by one, so line order changes: erasing B from A, B, C, D gives A, D,
   * C.
   */
  public void eraseOption(String p_identifier){

    String identifier = null;

    String modifiedLine;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = p_identifier.toLowerCase();

  	  if(modifiedLine.startsWith("option\"" + identifier)){

  	  	// option erased
  		  sectionLines[i] = sectionLines[sectionLines.length-1];
  		  String[] sectionLinesRaw = new String[sectionLines.length-1];
  		  System.arraycopy(sectionLines, 0, sectionLinesRaw, 0, sectionLinesRaw.length);
  		  // War im Original die letzte, so ist an der Stelle jetzt ein IDENTISCHER String,
  		  // daher Länge für finalen String-Array um 1 kürzen
  		  sectionLines = sectionLinesRaw;
  		  break;
  	  }
  	}

  }

  /**
   * Prefixes "# " to the first line whose lowercased form begins with p_identifier in lower case;
   * a line that is already commented starts with # and is not matched again.
   */
  public void commentLine(String p_identifier){

    String identifier = null;

    String modifiedLine;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = p_identifier.toLowerCase();

  	  if(modifiedLine.startsWith(identifier)){

  	  	// option commented out
        sectionLines[i] = "# " + sectionLines[i];
        break;
  	  }
  	}

  }

  /**
   * Matches a line whose form begins with # followed by p_identifier, then cuts the original line
   * at the first occurrence of p_identifier in a lowercased copy, dropping the # and any
   * indentation before it. With identifier option, "  # Option "Foo"" becomes Option "Foo", so
   * p_identifier must appear in the raw line exactly as given, apart from case.
   */
  public void unCommentLine(String p_identifier){

    String identifier = null;

    String modifiedLine;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = p_identifier.toLowerCase();

  	  if(modifiedLine.startsWith("#" + identifier)){

  		// Um exakt die Stelle zu kriegen wo das # war, muss die ganze Zeile (ohne Blanks am Anfang)
  		// nochmal unmodifiziert vorliegen, weil die Position zu stark verfälscht wird
  	  	String lowLine = sectionLines[i].toLowerCase();
  		int begin = lowLine.indexOf(identifier);

  		// option commented in
		sectionLines[i] = sectionLines[i].substring(begin);
		break;
  	  }
  	}
  }

  /**
   * Returns "" when the option is absent, "1" when it is present without a quoted value, and
   * otherwise the text between the next pair of quotes; for example, Option "RenderAccel" "True"
   * gives true.
   */
  public String getOption(String p_identifier){

    String identifier = null;

    String modifiedLine;

    String optionValue = "";

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  // The closing quote after the name makes this an exact name match, unlike the prefix match
  	  // in eraseOption.
  	  identifier = "option\"" + p_identifier.toLowerCase() + "\"";

  	  if(modifiedLine.startsWith(identifier)){

  		optionValue = "1";

        int valueOffset = identifier.length();
  	    String rawValue = modifiedLine.substring(valueOffset);
  	    if(rawValue.length()>0 && rawValue.substring(0,1).equals("\"")){
  	    	int endValue = rawValue.indexOf("\"",1);
  	    	optionValue = rawValue.substring(1,endValue);
  	    }
  	    break;
  	  }
  	}

      return optionValue;

  }

  /**
   * Returns the rest of the first line whose form begins with p_identifier, lowercased and with
   * its quotes kept, or "" if no line matches; Identifier "Card0" gives "card0" in quotes. Because
   * matching is by prefix, Mode would also match a ModelName line.
   */
  public String getElement(String p_identifier){

    String identifier = null;

    String modifiedLine;

    String elementValue = "";

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = p_identifier.toLowerCase();

  	  if(modifiedLine.startsWith(identifier)){

  		elementValue = "1";

        int valueOffset = identifier.length();

        String rawValue = modifiedLine.substring(valueOffset);

  	    elementValue = rawValue;

  	    break;
  	  }
  	}

      return elementValue;

  }


  /**
   * Finds the first line that starts with p_subID and whose remainder equals p_subValue, then
   * scans back to the enclosing SubSection line and forward to EndSubSection. It returns the
   * remainder of a p_identifier line in that range, where the forward match wins if both scans
   * find one, or "". For a Display subsection holding Depth 24 and Modes "1024x768",
   * getSubElement("Modes", "Depth", "24") returns "1024x768" with its quotes.
   */
  public String getSubElement(String p_identifier, String p_subID, String p_subValue){

    String identifier = null;
    String subID = null;
    String subValue = null;

    String modifiedLine;

    String elementValue = "";

    int idLine = 0;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());

  	  subID = p_subID.toLowerCase();
  	  subValue = p_subValue.toLowerCase();

  	  if(modifiedLine.startsWith(subID)){

        int subIDOffset = subID.length();
  	    String rawSubIDValue = modifiedLine.substring(subIDOffset);

  	    if(rawSubIDValue.equalsIgnoreCase(subValue)){

  	      idLine = i;
  	      // Each scan steps before it reads, so the matched line must have a line on each side.
  	      // When no subsection boundary is found, the backward scan stops at index 0 and the
  	      // forward scan at the last line.
  	      do{
  	        idLine--;
  	        modifiedLine = YanCMisc.killBlanks(sectionLines[idLine].toLowerCase());
  	        identifier = p_identifier.toLowerCase();

  	        if(modifiedLine.startsWith(identifier)){

  	  		  elementValue = "1";

  	          int valueOffset = identifier.length();

  	          String rawValue = modifiedLine.substring(valueOffset);

  	    	  	    elementValue = rawValue;

  	    	  }
  	      }while(idLine > 0 && !modifiedLine.startsWith("subsection"));

          idLine = i;
  	      do{
  	        idLine++;
  	        modifiedLine = YanCMisc.killBlanks(sectionLines[idLine].toLowerCase());
  	  	    identifier = p_identifier.toLowerCase();

  	  	    if(modifiedLine.startsWith(identifier)){

  	  		  elementValue = "1";

  	          int valueOffset = identifier.length();

  	          String rawValue = modifiedLine.substring(valueOffset);

  	    	  	    elementValue = rawValue;

  	    	  }
  	      }while(idLine < sectionLines.length-1 && !modifiedLine.startsWith("endsubsection"));

  	    break;
  	  }

  	  }
  	}

      return elementValue;

  }

  /**
   * Returns false when the option is absent and true when it is present without a quoted value. A
   * quoted value gives false only for no, 0 or false in any case, and true for anything else, such
   * as Option "NoLogo" "yes".
   */
  public boolean getBooleanOption(String p_identifier){

    String identifier = null;

    String modifiedLine;

    String tempValue = null;

    boolean optionValue = false;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = "option\"" + p_identifier.toLowerCase() + "\"";

  	  if(modifiedLine.startsWith(identifier)){

  	    tempValue = "1";
        optionValue = true;

        int valueOffset = identifier.length();
  	    String rawValue = modifiedLine.substring(valueOffset);
       if(rawValue.length()>0){
  	    if(rawValue.substring(0,1).equals("\"")){
	    	int endValue = rawValue.indexOf("\"",1);
	    	tempValue = rawValue.substring(1,endValue);
  	      if(tempValue.equalsIgnoreCase("no")){
  	    	optionValue = false;
  	      }
  	      if(tempValue.equalsIgnoreCase("0")){
  	        optionValue = false;
  	      }
  	      if(tempValue.equalsIgnoreCase("false")){
  	        optionValue = false;
  	      }
  	    }}
  	    break;
  	  }
  	}

      return optionValue;

  }

  /**
   * Replaces the first Option line with exactly this name by Option "name" "value", using the
   * caller's casing and dropping the old line's indentation and anything after its value. If no
   * such line exists, the new line is appended at the end of the section, and in both cases the
   * value is written in quotes.
   */
  public void setOption(String p_identifier, String value){

    String identifier = null;

    String modifiedLine;

    boolean isOptionAvailable = false;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = "option\"" + p_identifier.toLowerCase() + "\"";

  	  if(modifiedLine.startsWith(identifier)){

  		isOptionAvailable = true;
		sectionLines[i] = "Option \"" + p_identifier + "\" \"" + value + "\"";

		break;

  	  }
  	}

  	// Appending builds a new array, so any array obtained earlier from getSectionLines no longer
  	// reflects this section.
  	if(!isOptionAvailable){

  	  Vector stringVector = new Vector();

  	  for(int i=0; i<sectionLines.length;i++){
  		stringVector.add(sectionLines[i]);
  	  }

  	  stringVector.add("Option \"" + p_identifier + "\" \"" + value + "\"");

  	  sectionLines = (String[]) stringVector.toArray(new String[0]);

  	}

  }

  /**
   * Writes the boolean as its text, true or false, which getBooleanOption reads back.
   */
  public void setOption(String p_identifier, Boolean value){

    setOption(p_identifier, value.toString());
  }

  /**
   * Works like setOption but for keyword lines, and writes the value verbatim, so callers must
   * supply any quotes themselves: setElement("Driver", "\"nvidia\"") yields Driver "nvidia". The
   * match is by prefix, as in getElement.
   */
  public void setElement(String p_identifier, String value){

    String identifier = null;

    String modifiedLine;

    boolean isElementAvailable = false;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  identifier = p_identifier.toLowerCase();

  	  if(modifiedLine.startsWith(identifier)){

  		 isElementAvailable = true;
		 sectionLines[i] = p_identifier + " " + value;

		 break;

  	  }
  	}

  	if(!isElementAvailable){

  	  Vector stringVector = new Vector();

  	  for(int i=0; i<sectionLines.length;i++){
  		stringVector.add(sectionLines[i]);
  	  }

  	  stringVector.add(p_identifier + " " + value);

  	  sectionLines = (String[]) stringVector.toArray(new String[0]);

  	}

  }

  /**
   * Uses the same scans as getSubElement but rewrites every p_identifier line between the
   * subsection boundaries as p_identifier, a space and the value, written verbatim. If the range
   * holds no p_identifier line, nothing is added.
   */
  public void setSubElement(String p_identifier, String value, String p_subID, String p_subValue){

    String identifier = null;
    String subID = null;
    String subValue = null;

    String modifiedLine;

    int idLine = 0;

    for(int i=0;i<sectionLines.length;i++){

  	  modifiedLine = YanCMisc.killBlanks(sectionLines[i].toLowerCase());
  	  subID = p_subID.toLowerCase();
  	  subValue = p_subValue.toLowerCase();

  	  if(modifiedLine.startsWith(subID)){

        int subIDOffset = subID.length();
  	    String rawSubIDValue = modifiedLine.substring(subIDOffset);

  	    if(rawSubIDValue.equalsIgnoreCase(subValue)){

  	      idLine = i;
  	      do{
  	        idLine--;
  	        modifiedLine = YanCMisc.killBlanks(sectionLines[idLine].toLowerCase());
  	        identifier = p_identifier.toLowerCase();

  	        if(modifiedLine.startsWith(identifier)){

  		       sectionLines[idLine] = p_identifier + " " + value;


  	    	      }
  	      }while(idLine > 0 && !modifiedLine.startsWith("subsection"));

          idLine = i;
  	      do{
  	        idLine++;
  	        modifiedLine = YanCMisc.killBlanks(sectionLines[idLine].toLowerCase());
  	  	    identifier = p_identifier.toLowerCase();

  	  	    if(modifiedLine.startsWith(identifier)){

  		       sectionLines[idLine] = p_identifier + " " + value;

  	    	      }
  	    }while(idLine < sectionLines.length-1 && !modifiedLine.startsWith("endsubsection"));

  	    break;
  	  }
  	  }
  	}
  }

  public String getSectionName(){
    return sectionName;
  }

  /**
   * Returns the live array, so writing into it changes this section directly, while eraseOption,
   * setOption and setElement may replace it with a new array.
   */
  public String[] getSectionLines(){
    return sectionLines;
  }
}
