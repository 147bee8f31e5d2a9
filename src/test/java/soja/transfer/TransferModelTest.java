/*
 * Tests the transfer model: fields built from a Column or by hand, fields inferred from a row map,
 * and MapData walking a list of maps.
 */
package soja.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import soja.database.Column;
import soja.transfer.config.ConfigImpl;
import soja.transfer.config.FieldImpl;
import soja.transfer.data.MapData;

public class TransferModelTest {

	@Test
	public void describesAndCarriesTheRows() throws Exception {
		Column lc_Column = new Column("amount") {
		};
		lc_Column.setShowName("数量");
		Field lf_Field = new FieldImpl(lc_Column);
		// A Column-built field exposes its show name as SHOWNAME and its column name as the out
		// key.
		assertEquals("数量", lf_Field.getProperty("SHOWNAME"));
		assertEquals("amount", lf_Field.getOutKey());

		FieldImpl lf_Plain = new FieldImpl();
		lf_Plain.setName("price");
		lf_Plain.setValidator("NotEmpty");
		// With no show name set, the name stands in, and Visible defaults to "true".
		assertEquals("price", lf_Plain.getShowName());
		assertEquals("true", lf_Plain.getProperty("Visible"));
		// A bare validator name gets the soja.validator prefix, while a dotted name is kept as
		// given.
		assertEquals("soja.validator.NotEmpty", lf_Plain.getValidator());
		lf_Plain.setValidator("my.Check");
		assertEquals("my.Check", lf_Plain.getValidator());

		Map lm_Row = new TreeMap();
		lm_Row.put("1st", "x");
		lm_Row.put("name", "苹果");
		lm_Row.put("price", "3.5");
		// The TreeMap orders the keys 1st, name, price. Only the "1st" key is left out, so the
		// fields follow key order.
		List ll_Fields = new ConfigImpl().getFields(lm_Row);
		assertEquals(2, ll_Fields.size());
		assertEquals("name", ((Field) ll_Fields.get(0)).getName());
		assertEquals("price", ((Field) ll_Fields.get(1)).getName());

		Data ld_Data = new MapData(Arrays.asList(lm_Row, Collections.singletonMap("name", "梨")));
		StringBuffer lsb_Names = new StringBuffer();
		// Each next moves to the following map, so the names join in list order.
		while (ld_Data.next()) {
			lsb_Names.append(ld_Data.getData().get("name"));
		}
		assertEquals("苹果梨", lsb_Names.toString());
		// A null list yields no rows rather than an error.
		assertFalse(new MapData(null).next());
	}
}
