import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

/**
 * Build tool, not a stand-in: makes the preload config asset that FilePersistenceUtil.load reads
 * from the readable table files. Each DIR/cfg_x.json holds one table in the web form and becomes
 * member "cfg_x" of one JSON object, written as StringCompresser.encode writes text (UTF-8,
 * deflated, Base64 on one line). Uses the JDK alone, so it runs as a source file:
 * java tools/config/ConfigAssetBuilder.java DIR OUT
 */
public class ConfigAssetBuilder {

	public static void main(String[] args) throws IOException {
		File[] files = new File(args[0]).listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(files);
		StringBuilder json = new StringBuilder("{");
		for (File file : files) {
			String name = file.getName();
			if (json.length() > 1)
				json.append(",\n");
			json.append('"').append(name, 0, name.length() - 5).append("\":")
					.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		json.append("}");

		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();

		File target = new File(args[1]);
		target.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(target.toPath(), Base64.getEncoder().encode(out.toByteArray()));
	}
}
