import java.util.ResourceBundle;

public class JarVersion {

    public static void main(String[] args) {
            ResourceBundle bundle = ResourceBundle.getBundle("version");

            // A missing key throws MissingResourceException before anything prints.
            String productFile   = bundle.getString("PRODUCT_FILE");
            String productNumber = bundle.getString("PRODUCT_NUMBER");
            String version       = bundle.getString("VERSION");
            String date          = bundle.getString("DATE");

            System.out.println(productFile + " : " + productNumber + " : " + version + " : " +date);

            System.out.println ("(c)Copyright 1999-2001 Acme Storage Systems, All Rights Reserved.");

            System.exit(0);

    }

}
