/*
 * Tests Verificador against the database named by Configuracao.urlJdbc, so a reachable server with
 * a resultados table is required. Before each test the table is emptied and refilled with contests
 * 101 to 103, each stored as contest number, fifteen numbers and two prize values. Every test
 * calls executar through verificar, which opens a fresh connection and afterwards asserts that it
 * was closed. The assertions read fixed positions of the returned array, named in order by
 * Exemplo.NOMES.
 */
package br.home.createbean.dao;

import br.home.createbean.Configuracao;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class VerificadorTest {

    // O jogo A acerta 15, 14 e 11 nos concursos 101, 102 e 103; o jogo B acerta 13, 12 e 9.
    private static final Object[] JOGO_A = faixa(1, 15);
    private static final Object[] JOGO_B = {1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 12L, 13L, 14L, 15L, 20L, 21L};

    @BeforeEach
    void gravarSorteios() throws Exception {
        try (Connection conn = DriverManager.getConnection(Configuracao.urlJdbc())) {
            // Clearing first keeps the row count at exactly three, which countResultado and every
            // sum below depend on.
            conn.createStatement().executeUpdate("delete from resultados");
            // The insert lists no columns, so the table must have exactly 18 columns in this
            // order.
            PreparedStatement pstm = conn.prepareStatement(
                    "insert into resultados values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            gravar(pstm, 101, 1000, 500000, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
            gravar(pstm, 102, 2000, 600000, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16);
            gravar(pstm, 103, 1500, 700000, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16, 17, 18, 19);
        }
    }

    /**
     * Numbers fill parameters 2 to 16, so dezenas needs at least fifteen entries.
     */
    private static void gravar(PreparedStatement pstm, int concurso, double rateio14, double rateio15,
                               int... dezenas) throws Exception {
        pstm.setInt(1, concurso);
        for (int i = 0; i < 15; i++) {
            pstm.setInt(i + 2, dezenas[i]);
        }
        pstm.setDouble(17, rateio14);
        pstm.setDouble(18, rateio15);
        pstm.executeUpdate();
    }

    /**
     * Boxes Long values from de to ate inclusive, so faixa(1, 15) gives 1L to 15L, the same values
     * JOGO_A holds.
     */
    private static Object[] faixa(int de, int ate) {
        Object[] dezenas = new Object[ate - de + 1];
        for (int i = 0; i < dezenas.length; i++) {
            dezenas[i] = (long) (de + i);
        }
        return dezenas;
    }

    // Cada chamada recebe uma conexão nova, que o Verificador fecha, lance ele ou não.
    private static Object[] verificar(Object[][] lista, int qtdeDezenas, int qtdeJogos, String tipo,
                                      String operador, String concursos) throws Exception {
        Connection conn = DriverManager.getConnection(Configuracao.urlJdbc());
        try {
            return new Verificador().executar(lista, conn, qtdeDezenas, qtdeJogos, tipo, operador, concursos);
        } finally {
            // Running in finally checks closing even when executar throws, so the rejection test
            // also covers closing.
            assertTrue(conn.isClosed());
        }
    }

    @Test
    void copiaSoAsLinhasEColunasPedidas() throws Exception {
        // The 16th number and the third row lie beyond qtdeDezenas 15 and qtdeJogos 2, so the
        // result must equal the plain A and B case.
        Object[] comSobra = Arrays.copyOf(JOGO_A, 16);
        comSobra[15] = 16L;
        Object[][] lista = {comSobra, JOGO_B, JOGO_A};

        Object[] retorno = verificar(lista, 15, 2, "T", "", "");

        assertArrayEquals(new Object[]{0, 1, 0, 1, 1, 1, 1, 1}, Arrays.copyOf(retorno, 8));
        // 7.5 is 1.25 per game per contest, times 2 games, times 3 contests.
        assertEquals(7.5, retorno[13]);
    }

    @Test
    void verificaTodosOsConcursos() throws Exception {
        Object[] retorno = verificar(new Object[][]{JOGO_A, JOGO_B}, 15, 2, "T", "", "");

        // Total 502020.0 is the sum 2.5 + 5.0 + 12.5 + 2000.0 + 500000.0 of the per-hit totals,
        // and rsfinal subtracts the expense of 7.5. Contest 101 pays 500000.0 for A's 15 hits plus
        // 12.5 for B's 13 hits.
        assertArrayEquals(new Object[]{0, 1, 0, 1, 1, 1, 1, 1,
                2.5, 5.0, 12.5, 2000.0, 500000.0, 7.5, 502020.0, 502012.5, 3,
                "[103]", "[102]", "[101]", "[102]", "[101]",
                "101,102,103", "500012.5,2005.0,2.5"}, retorno);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "= | 102      | 1 | 102         | 2005.0",
            "> | 102      | 1 | 103         | 2.5",
            "< | 102      | 1 | 101         | 500012.5",
            ": | 101:103  | 3 | 101,102,103 | 500012.5,2005.0,2.5",
            ", | 101, 103 | 2 | 101,103     | 500012.5,2.5"})
    void verificaOsConcursosEscolhidos(String operador, String concursos, int linhas, String listaConcursos,
                                       String listaPremios) throws Exception {
        Object[] retorno = verificar(new Object[][]{JOGO_A, JOGO_B}, 15, 2, "C", operador, concursos);

        assertEquals(linhas, retorno[16]);
        // Only the selected contests are charged, so expense scales with the row count.
        assertEquals(1.25 * linhas * 2, retorno[13]);
        assertEquals(listaConcursos, retorno[22]);
        assertEquals(listaPremios, retorno[23]);
    }

    // Jogos de 1 a 16, 17 ou 18 valem por todos os seus subconjuntos de 15 dezenas: acertam 15, 15 e
    // 12 (16 dezenas), 13 (17) ou 14 (18) nos três concursos.
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "16 | 60.0   | 1145050.0 | 515000.0,630000.0,50.0",
            "17 | 510.0  | 1193155.0 | 531312.5,661312.5,530.0",
            "18 | 3060.0 | 1257205.0 | 551212.5,696212.5,9780.0"})
    void precificaJogosDeMaisDezenas(int qtdeDezenas, double despesa, double total, String listaPremios)
            throws Exception {
        // Expense counts every 15-number subset: 16 numbers give 16 × 3.75 = 60.0, 17 give 136 ×
        // 3.75 = 510.0, and 18 give 816 × 3.75 = 3060.0.
        Object[] retorno = verificar(new Object[][]{faixa(1, qtdeDezenas)}, qtdeDezenas, 1, "T", "", "");

        assertEquals(despesa, retorno[13]);
        assertEquals(total, retorno[14]);
        assertEquals(total - despesa, retorno[15]);
        assertEquals(listaPremios, retorno[23]);
    }

    @Test
    void recusaEscolhasInvalidasEFechaAConexao() {
        Object[][] lista = {JOGO_A, JOGO_B};

        // Unknown tipo or operador values fail as SQLException, and unparsable contest text,
        // including an empty item between commas, fails as NumberFormatException.
        assertThrows(SQLException.class, () -> verificar(lista, 15, 2, "X", "=", "102"));
        assertThrows(SQLException.class, () -> verificar(lista, 15, 2, "C", "!", "102"));
        assertThrows(NumberFormatException.class, () -> verificar(lista, 15, 2, "C", "=", "abc"));
        assertThrows(NumberFormatException.class, () -> verificar(lista, 15, 2, "C", ",", "5,,6"));
        // qtdeJogos 3 reads past the two rows given.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> verificar(lista, 15, 3, "T", "", ""));
    }
}
