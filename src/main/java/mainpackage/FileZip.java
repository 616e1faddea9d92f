package mainpackage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip archive.
 */
public class FileZip {

	/**
	 * Writes every file below the folder, its subfolders too, into the zip; each entry is named by
	 * the folder's name and the file's path in it, e.g. results/PhylogeneticTrees/Query_0.nwk.
	 */
	public void zipFolder(Path folder, Path zipFile) throws IOException {
		List<Path> files = Files.walk(folder).filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(zipFile));
		for(Path file : files) {
			zip.putNextEntry(new ZipEntry(folder.getFileName() + "/" + folder.relativize(file).toString().replace('\\', '/')));
			Files.copy(file, zip);
			zip.closeEntry();
		}
		zip.close();
	}
}
