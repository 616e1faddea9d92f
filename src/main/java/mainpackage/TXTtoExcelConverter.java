package mainpackage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Converts a tab-separated text file into the Excel file StartUp.scoreResultXLSPath.
 */
public class TXTtoExcelConverter {

	/**
	 * Writes one sheet with a row per line of the text file and a cell per tab-separated field.
	 */
	public void convertTXTtoXLS(String txtPath) throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("Results");
		List<String> lines = Files.readAllLines(Paths.get(txtPath));
		for(int i = 0; i < lines.size(); i++) {
			HSSFRow row = sheet.createRow(i);
			String[] fields = lines.get(i).split("\t");
			for(int j = 0; j < fields.length; j++) {
				row.createCell(j).setCellValue(fields[j]);
			}
		}
		FileOutputStream out = new FileOutputStream(StartUp.scoreResultXLSPath);
		workbook.write(out);
		out.close();
		workbook.close();
	}
}
