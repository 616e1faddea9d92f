/*
 * Reads a UTF-8 text file line by line into a list of rows, each a list of strings, all at
 * construction time. A row holds the line's tab-separated fields; a line without tabs that
 * contains a space also gets its first word and its remainder added as extra fields.
 */
package mainpackage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CSVReader {
	ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

	
	public CSVReader (String file) throws IOException, MyException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line = null;
		while((line = reader.readLine()) != null)
		{
			String [] listArray;
			// String.split drops trailing empty fields, so "a\tb\t\t" gives two fields, and an
			// empty line gives one empty field.
			listArray=line.split("\t");
			ArrayList<String> lineList = new ArrayList<String>();
			for(String s:listArray)

				lineList.add(s);

			if(lineList.size()==1)
			{
				
				if(lineList.get(0).contains(" ")){
					String [] spaceArray;
					// The limit of 2 splits only at the first space. For "ab cd ef" the row
					// becomes ["ab cd ef", "ab", "cd ef"], with the whole line kept at index 0.
					spaceArray=lineList.get(0).split(" ",2);
					lineList.add(spaceArray[0]);
					lineList.add(spaceArray[1]);
					result.add(lineList);
				}else{
					result.add(lineList);
				}	
			}
			else
			{
				result.add(lineList);
			}       

		}
		reader.close();
	}
}
