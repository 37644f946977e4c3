package br.home.createbean;

import br.home.createbean.dao.Verificador;

import java.sql.DriverManager;

public class Exemplo {

    // Nomes das 24 posições do retorno, na ordem do comentário acima de retorno[0].
    private static final String[] NOMES = {"pontos8", "pontos9", "pontos10", "pontos11", "pontos12",
            "pontos13", "pontos14", "pontos15", "total_11", "total_12", "total_13", "total_14", "total_15",
            "despesa", "total", "rsfinal", "countResultado", "concursos11", "concursos12", "concursos13",
            "concursos14", "concursos15", "listaConcursos", "listaPremios"};

    // Uso: tipoConcurso operador concursos jogo [jogo ...], cada jogo com as dezenas separadas por
    // vírgula, por exemplo: T - - 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15
    public static void main(String[] args) throws Exception {
        Object[][] lista = new Object[args.length - 3][];
        for (int i = 3; i < args.length; i++) {
            String[] dezenas = args[i].split(",");
            lista[i - 3] = new Object[dezenas.length];
            for (int j = 0; j < dezenas.length; j++) {
                lista[i - 3][j] = Long.valueOf(dezenas[j].trim());
            }
        }

        Object[] retorno = new Verificador().executar(lista, DriverManager.getConnection(Configuracao.urlJdbc()),
                lista[0].length, lista.length, args[0], args[1], args[2]);

        for (int i = 0; i < retorno.length; i++) {
            System.out.println(NOMES[i] + ": " + retorno[i]);
        }
    }
}
