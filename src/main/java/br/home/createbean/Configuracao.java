package br.home.createbean;

public class Configuracao {

    // A única configuração do projeto: a URL JDBC do banco que guarda a tabela resultados. Sem a
    // variável de ambiente JDBC_URL, vale o banco local lotofacil que o .ci/run cria.
    public static String urlJdbc() {
        String url = System.getenv("JDBC_URL");
        if (url == null || url.isEmpty()) {
            url = "jdbc:mariadb://localhost:3306/lotofacil?user=lotofacil&password=lotofacil";
        }
        return url;
    }
}
