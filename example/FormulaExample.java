import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.query.QueryContext;
import com.pelmerio.commons.json.query.nodes.Node;
import com.pelmerio.commons.json.query.parser.BaseParser;
import com.pelmerio.formula.FormulaUtil;
import com.pelmerio.formula.PluginFormula;
import com.pelmerio.formula.translator.FormulaTranslatorUtil;
import com.pelmerio.jsonstore.Database;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.Store;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates formulas against a map and a stored document, translates one into a query, and runs an
 * $atFormula query over a few rows. Run after the build: java -cp target/classes example/FormulaExample.java
 */
public class FormulaExample {
	public static void main(String[] args) throws Exception {
		// The host's part: register the plugin that brings the function sets and the query operator.
		Platform.registerPlugin(PluginFormula.class);

		Map<String, Object> person = new HashMap<>(Map.of("Name", "Ada"));
		System.out.println(FormulaUtil.evaluateJson("\"Hello \" + @UpperCase(Name)", person, false));

		Store store = new Store(new Database("REPLICA01"));
		Document memo = new Document(store, "UNID01", new HashMap<>(Map.of("Form", "Memo", "Subject", "Budget")));
		store.saveDocument(memo, "CN=Ada Lovelace/O=Acme");
		System.out.println(FormulaUtil.evaluateJson("@Name([CN]; @Author) + \" wrote \" + Subject + \" on \" + @Text(@Created)", memo, false));

		System.out.println(FormulaTranslatorUtil.toQuery("SELECT Form = \"Memo\" | Form = \"Reply\""));

		Node query = new BaseParser().parse(Map.of("$atFormula", "Form = \"Memo\""));
		for (Map<String, Object> row : List.of(Map.<String, Object>of("Form", "Memo"), Map.<String, Object>of("Form", "Reply"))) {
			System.out.println(row + " -> " + query.execute(new QueryContext(null), row));
		}
	}
}
