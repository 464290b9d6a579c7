// Stand-in for the weather API client library: the fields an answer should hold (query "fields").
package com.lorlaza.aeris.communication.parameter;

public class FieldsParameter extends AerisParameter {

    private FieldsParameter(String fields) {
        super("fields", fields);
    }

    public static FieldsParameter initWith(String... fields) {
        StringBuilder joined = new StringBuilder();
        for (String field : fields) {
            if (joined.length() > 0) {
                joined.append(",");
            }
            joined.append(field);
        }
        return new FieldsParameter(joined.toString());
    }
}
