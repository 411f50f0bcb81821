/*
 * Stand-in for the app's backend at gerenciador.urlServidor. A plain HTTP server on 127.0.0.1 that answers
 * every URL the app builds, over the sample content below and what it keeps in memory (users,
 * answers, comments, reports, saved progress). Start it with
 *     java stubs/servidor/ServidorStub.java 8080
 * and point the app at it by setting gerenciador.urlServidor to http://127.0.0.1:8080.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorStub {

    /** novoID, titulo, subtitulo, tituloconteudo, conteudo, referencia (first digit = topic). */
    static final String[][] RESUMOS = {
        {"1", "versao", "versao", "versao", "versao", "0"},
        {"2", "Aplicação da Lei Penal", "Princípio da legalidade", "Reserva legal",
            "<p><b>Não há crime sem lei anterior que o defina, nem pena sem prévia cominação legal</b> (art. 1º do CP e art. 5º, XXXIX, da CF).</p><p>Só a lei em sentido estrito, editada pela União (art. 22, I, da CF), pode criar crimes e cominar penas. Medida provisória não pode tratar de direito penal incriminador.</p>", "11"},
        {"3", "Aplicação da Lei Penal", "Princípio da legalidade", "Anterioridade",
            "<p>A lei penal precisa estar em vigor <b>antes</b> do fato. A lei que cria crime ou agrava a pena não retroage.</p><p>Da legalidade decorrem ainda a taxatividade (tipos claros) e a proibição da analogia <i>in malam partem</i>.</p>", "11"},
        {"4", "Aplicação da Lei Penal", "Lei penal no tempo", "Abolitio criminis",
            "<p>Ninguém pode ser punido por fato que lei posterior deixa de considerar crime, cessando a execução e os efeitos penais da sentença (art. 2º do CP).</p><p>Os efeitos civis, como o dever de reparar o dano, permanecem.</p>", "12"},
        {"5", "Aplicação da Lei Penal", "Lei penal no tempo", "Novatio legis in mellius",
            "<p>A lei posterior que de qualquer modo favorece o agente aplica-se aos fatos anteriores, ainda que decididos por sentença transitada em julgado (art. 2º, parágrafo único).</p><p>Considera-se praticado o crime no momento da ação ou omissão (teoria da atividade, art. 4º).</p>", "12"},
        {"6", "Aplicação da Lei Penal", "Lei penal no espaço", "Territorialidade",
            "<p>Aplica-se a lei brasileira ao crime cometido no território nacional (art. 5º). Considera-se praticado o crime no lugar da ação ou omissão e também onde se produziu ou deveria produzir-se o resultado (teoria da ubiquidade, art. 6º).</p>", "13"},
        {"7", "Teoria do Crime", "Conceito analítico de crime", "Fato típico, ilícito e culpável",
            "<p>Pela teoria tripartida, crime é o <b>fato típico</b>, <b>ilícito</b> e <b>culpável</b>.</p><p>Faltando qualquer desses elementos, não há crime ou não há pena.</p>", "21"},
        {"8", "Teoria do Crime", "Conceito analítico de crime", "Crime e contravenção",
            "<p>O Brasil adota o sistema dualista: infrações penais dividem-se em crimes (reclusão ou detenção) e contravenções (prisão simples ou multa).</p>", "21"},
        {"9", "Teoria do Crime", "Fato típico", "Elementos",
            "<p>O fato típico tem quatro elementos: <b>conduta</b>, <b>resultado</b>, <b>nexo causal</b> e <b>tipicidade</b>.</p><p>Crime doloso: o agente quis o resultado ou assumiu o risco de produzi-lo. Crime culposo: imprudência, negligência ou imperícia (art. 18).</p>", "22"},
        {"10", "Teoria do Crime", "Ilicitude", "Excludentes",
            "<p>Não há crime quando o agente pratica o fato em <b>estado de necessidade</b>, em <b>legítima defesa</b>, em <b>estrito cumprimento de dever legal</b> ou no <b>exercício regular de direito</b> (art. 23).</p><p>Em qualquer delas, o excesso doloso ou culposo é punido.</p>", "23"},
        {"11", "Teoria do Crime", "Culpabilidade", "Elementos da culpabilidade",
            "<p>São elementos da culpabilidade: <b>imputabilidade</b>, <b>potencial consciência da ilicitude</b> e <b>exigibilidade de conduta diversa</b>.</p><p>Os menores de 18 anos são penalmente inimputáveis (art. 27).</p>", "24"},
        {"12", "Das Penas", "Espécies de pena", "Penas do Código Penal",
            "<p>As penas são: <b>privativas de liberdade</b>, <b>restritivas de direitos</b> e <b>multa</b> (art. 32).</p><p>A reclusão admite os regimes fechado, semiaberto e aberto; a detenção, o semiaberto e o aberto.</p>", "31"},
        {"13", "Das Penas", "Espécies de pena", "Penas restritivas de direitos",
            "<p>Substituem a privativa de liberdade não superior a quatro anos, em crime sem violência ou grave ameaça, ou em qualquer crime culposo, sendo o réu não reincidente em crime doloso (art. 44).</p>", "31"},
        {"14", "Das Penas", "Dosimetria da pena", "Critério trifásico",
            "<p>A pena é fixada em três fases (art. 68): <b>1ª</b> pena-base pelas circunstâncias judiciais do art. 59; <b>2ª</b> atenuantes e agravantes; <b>3ª</b> causas de diminuição e de aumento.</p>", "32"},
        {"15", "Crimes contra a Pessoa", "Homicídio", "Homicídio simples e qualificado",
            "<p>Matar alguém: reclusão de 6 a 20 anos (art. 121). O homicídio qualificado (§ 2º), por motivo torpe, fútil, meio cruel ou recurso que dificulte a defesa, tem pena de 12 a 30 anos e é hediondo.</p>", "41"},
        {"16", "Crimes contra a Pessoa", "Homicídio", "Homicídio privilegiado",
            "<p>Se o agente comete o crime impelido por relevante valor social ou moral, ou sob o domínio de violenta emoção logo após injusta provocação da vítima, o juiz pode reduzir a pena de um sexto a um terço (art. 121, § 1º).</p>", "41"},
        {"17", "Crimes contra a Pessoa", "Lesão corporal", "Lesão corporal",
            "<p>Ofender a integridade corporal ou a saúde de outrem: detenção de 3 meses a 1 ano (art. 129). A lesão leve e a culposa dependem de representação (Lei 9.099/95, art. 88), salvo no contexto de violência doméstica contra a mulher.</p>", "42"},
    };

    /** ID, ano, banca, orgao, cargo, IDQC, assunto, titulo, A, B, C, D, E, resposta, IDsubtitulo. */
    static final String[][] QUESTOES = {
        {"1", "2018", "CESPE", "PF", "Agente de Polícia", "Q1001", "Aplicação da Lei Penal", "Medida provisória pode criar tipo penal incriminador em caso de relevância e urgência.", "Certo", "Errado", "", "", "", "2", "11"},
        {"2", "2019", "CESPE", "PC-DF", "Delegado de Polícia", "Q1002", "Aplicação da Lei Penal", "A lei penal mais benéfica retroage, ainda que o fato já tenha sido decidido por sentença transitada em julgado.", "Certo", "Errado", "", "", "", "1", "12"},
        {"3", "2017", "FCC", "TJ-SP", "Escrevente Técnico", "Q1003", "Aplicação da Lei Penal", "Quanto ao tempo do crime, o Código Penal adotou a teoria:", "do resultado", "da atividade", "da ubiquidade", "mista", "da consumação", "2", "12"},
        {"4", "2020", "FGV", "MPE-GO", "Promotor de Justiça", "Q1004", "Aplicação da Lei Penal", "Quanto ao lugar do crime, o Código Penal adotou a teoria:", "da atividade", "do resultado", "da ubiquidade", "da territorialidade temperada", "da extraterritorialidade", "3", "13"},
        {"5", "2016", "VUNESP", "TJ-SP", "Juiz Substituto", "Q1005", "Aplicação da Lei Penal", "A abolitio criminis faz cessar:", "apenas os efeitos civis da sentença", "a execução e os efeitos penais da sentença", "somente a execução da pena", "a obrigação de reparar o dano", "nenhum efeito após o trânsito em julgado", "2", "12"},
        {"6", "2021", "CESPE", "TRF-1", "Analista Judiciário", "Q1006", "Aplicação da Lei Penal", "A analogia in malam partem é vedada no direito penal brasileiro.", "Certo", "Errado", "", "", "", "1", "11"},
        {"7", "2018", "CESPE", "PC-DF", "Escrivão", "Q1007", "Teoria do Crime", "Pelo conceito analítico tripartido, crime é fato típico, ilícito e culpável.", "Certo", "Errado", "", "", "", "1", "21"},
        {"8", "2019", "FCC", "TRF-1", "Analista Judiciário", "Q1008", "Teoria do Crime", "São elementos do fato típico:", "conduta, resultado, nexo causal e tipicidade", "imputabilidade e culpa", "dolo, culpa e ilicitude", "conduta e culpabilidade", "ilicitude e punibilidade", "1", "22"},
        {"9", "2020", "CESPE", "PF", "Delegado de Polícia", "Q1009", "Teoria do Crime", "O exercício regular de direito exclui a culpabilidade.", "Certo", "Errado", "", "", "", "2", "23"},
        {"10", "2015", "FGV", "MPE-GO", "Analista", "Q1010", "Teoria do Crime", "Não é causa excludente de ilicitude prevista no art. 23 do Código Penal:", "legítima defesa", "estado de necessidade", "estrito cumprimento de dever legal", "coação moral irresistível", "exercício regular de direito", "4", "23"},
        {"11", "2022", "VUNESP", "PC-DF", "Agente de Polícia", "Q1011", "Teoria do Crime", "São penalmente inimputáveis os menores de:", "16 anos", "18 anos", "21 anos", "14 anos", "12 anos", "2", "24"},
        {"12", "2017", "CESPE", "MPE-GO", "Promotor de Justiça", "Q1012", "Teoria do Crime", "A potencial consciência da ilicitude é elemento da culpabilidade.", "Certo", "Errado", "", "", "", "1", "24"},
        {"13", "2021", "FCC", "TJ-SP", "Escrevente Técnico", "Q1013", "Teoria do Crime", "Age com dolo eventual quem:", "não prevê o resultado previsível", "assume o risco de produzir o resultado", "age por imperícia", "quer diretamente o resultado", "age em legítima defesa", "2", "22"},
        {"14", "2016", "CESPE", "TRF-1", "Técnico Judiciário", "Q1014", "Teoria do Crime", "O excesso na legítima defesa é punível apenas quando doloso.", "Certo", "Errado", "", "", "", "2", "23"},
        {"15", "2019", "FGV", "TJ-SP", "Juiz Substituto", "Q1015", "Das Penas", "São espécies de pena no Código Penal:", "privativas de liberdade, restritivas de direitos e multa", "reclusão e prisão perpétua", "multa e trabalhos forçados", "detenção e banimento", "apenas privativas de liberdade", "1", "31"},
        {"16", "2020", "CESPE", "PF", "Escrivão", "Q1016", "Das Penas", "A pena de detenção admite início de cumprimento em regime fechado.", "Certo", "Errado", "", "", "", "2", "31"},
        {"17", "2018", "VUNESP", "MPE-GO", "Analista", "Q1017", "Das Penas", "Na dosimetria, as atenuantes e agravantes são consideradas na:", "primeira fase", "segunda fase", "terceira fase", "fase de execução", "fixação do regime", "2", "32"},
        {"18", "2022", "FCC", "TRF-1", "Analista Judiciário", "Q1018", "Das Penas", "A substituição por restritiva de direitos cabe, em regra, para pena privativa não superior a:", "dois anos", "três anos", "quatro anos", "seis anos", "oito anos", "3", "31"},
        {"19", "2021", "CESPE", "PC-DF", "Delegado de Polícia", "Q1019", "Das Penas", "O Código Penal adota o critério trifásico para a fixação da pena.", "Certo", "Errado", "", "", "", "1", "32"},
        {"20", "2015", "CESPE", "TJ-SP", "Juiz Substituto", "Q1020", "Crimes contra a Pessoa", "O homicídio qualificado é crime hediondo.", "Certo", "Errado", "", "", "", "1", "41"},
        {"21", "2017", "FGV", "PC-DF", "Agente de Polícia", "Q1021", "Crimes contra a Pessoa", "A pena do homicídio simples é de reclusão de:", "2 a 8 anos", "4 a 12 anos", "6 a 20 anos", "12 a 30 anos", "1 a 3 anos", "3", "41"},
        {"22", "2019", "VUNESP", "TJ-SP", "Escrevente Técnico", "Q1022", "Crimes contra a Pessoa", "No homicídio privilegiado, o juiz pode reduzir a pena de:", "um terço a dois terços", "um sexto a um terço", "metade", "um sexto a metade", "dois terços", "2", "41"},
        {"23", "2020", "CESPE", "MPE-GO", "Promotor de Justiça", "Q1023", "Crimes contra a Pessoa", "A lesão corporal leve depende de representação da vítima, salvo em violência doméstica contra a mulher.", "Certo", "Errado", "", "", "", "1", "42"},
        {"24", "2022", "FCC", "PF", "Agente de Polícia", "Q1024", "Crimes contra a Pessoa", "A lesão corporal simples (art. 129, caput) é punida com:", "reclusão de 1 a 5 anos", "detenção de 3 meses a 1 ano", "reclusão de 2 a 8 anos", "multa apenas", "detenção de 1 a 3 anos", "2", "42"},
        {"25", "2016", "FGV", "TRF-1", "Técnico Judiciário", "Q1025", "Crimes contra a Pessoa", "Matar alguém por motivo fútil configura homicídio:", "privilegiado", "culposo", "qualificado", "simples", "preterdoloso", "3", "41"},
        {"26", "2018", "VUNESP", "PF", "Escrivão", "Q1026", "Aplicação da Lei Penal", "Compete privativamente à União legislar sobre direito penal.", "Certo", "Errado", "", "", "", "1", "11"},
    };
    static final String[] CAMPOS_RESUMO = {"novoID", "titulo", "subtitulo", "tituloconteudo", "conteudo", "referencia"};
    static final String[] CAMPOS_QUESTAO = {"ID", "ano", "banca", "orgao", "cargo", "IDQC", "assunto", "titulo",
            "alternativaA", "alternativaB", "alternativaC", "alternativaD", "alternativaE", "resposta", "IDsubtitulo"};

    // what the server keeps in memory
    final Map<String, String> usuarios = new LinkedHashMap<>();
    final List<String[]> respostas = new ArrayList<>();           // usuario, questao, acertou
    final Map<String, List<String[]>> comentarios = new HashMap<>(); // questao -> usuario, texto, datahora, imagem
    final List<String[]> reportes = new ArrayList<>();
    final Map<String, Integer> progresso = new HashMap<>();
    int proximoId = 2;

    ServidorStub() {
        String[] nomes = {"Ana", "Bruno", "Carla", "Diego", "Elisa"};
        int[] acertos = {18, 15, 11, 7, 4};
        for (int u = 0; u < nomes.length; u++) {
            String id = String.valueOf(proximoId++);
            usuarios.put(id, nomes[u]);
            for (int q = 1; q <= 20; q++) {
                respostas.add(new String[]{id, String.valueOf(q), q <= acertos[u] ? "1" : "0"});
            }
        }
        comentarios.put("1", new ArrayList<>());
        comentarios.get("1").add(new String[]{"2", "Só lei federal em sentido estrito cria crime.", "2024-03-10 14:22", ""});
    }

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorStub dados = new ServidorStub();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", troca -> {
            String resposta;
            synchronized (dados) {
                resposta = dados.responde(troca.getRequestURI().getPath(), parametros(troca.getRequestURI().getRawQuery()));
            }
            envia(troca, resposta);
        });
        servidor.start();
        return servidor;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        iniciar(porta);
        System.out.println("Servidor stand-in em http://127.0.0.1:" + porta);
    }

    String responde(String caminho, Map<String, String> p) {
        String pagina = caminho.substring(caminho.lastIndexOf('/') + 1);
        switch (pagina) {
            case "baixaresumos.php":
                return lista(RESUMOS, CAMPOS_RESUMO);
            case "baixaquestoes.php":
                return lista(QUESTOES, CAMPOS_QUESTAO);
            case "questoes.php": {
                String id = p.getOrDefault("new", "1");
                if (!usuarios.containsKey(id)) {
                    id = String.valueOf(proximoId++);
                    usuarios.put(id, "Usuário " + id);
                }
                respostas.add(new String[]{id, p.getOrDefault("r", ""), "1".equals(p.get("a")) ? "1" : "0"});
                return "[{\"proximoID\":" + json(id) + "}]";
            }
            case "ranking.php": {
                List<String[]> ranking = ranking();
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < ranking.size(); i++) {
                    String[] r = ranking.get(i);
                    if ("1".equals(p.get("ver"))) {
                        if (sb.length() > 1) sb.append(',');
                        sb.append("{\"rank\":").append(json(String.valueOf(i + 1))).append(",\"nome\":").append(json(usuarios.get(r[0])))
                                .append(",\"pontos\":").append(json(r[1])).append('}');
                    } else if (r[0].equals(p.get("id"))) {
                        sb.append("{\"rank\":").append(json(String.valueOf(i + 1))).append('}');
                    }
                }
                return sb.append(']').toString();
            }
            case "mediageral.php": {
                int certas = 0;
                for (String[] r : respostas) if (r[2].equals("1")) certas++;
                double media = respostas.isEmpty() ? 0 : (double) certas / respostas.size();
                return "[{\"mediageral\":" + json(String.valueOf(media)) + "}]";
            }
            case "comentarios.php": {
                String questao = p.getOrDefault("questid", "");
                List<String[]> lista = comentarios.getOrDefault(questao, new ArrayList<>());
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < lista.size(); i++) {
                    String[] c = lista.get(i);
                    if (i > 0) sb.append(',');
                    sb.append("{\"id\":").append(json(String.valueOf(i + 1))).append(",\"nome\":").append(json(usuarios.get(c[0])))
                            .append(",\"idQuestao\":").append(json(questao)).append(",\"comentario\":").append(json(c[1]))
                            .append(",\"datahora\":").append(json(c[2])).append(",\"imagem\":")
                            .append(json(Base64.getEncoder().encodeToString(c[3].getBytes(StandardCharsets.UTF_8)))).append('}');
                }
                return sb.append(']').toString();
            }
            case "send_comentario.php": {
                String usuario = p.getOrDefault("idu", "");
                String texto = p.getOrDefault("c", "").trim();
                boolean enviado = usuarios.containsKey(usuario) && !texto.isEmpty();
                if (enviado) {
                    comentarios.computeIfAbsent(p.getOrDefault("idq", ""), k -> new ArrayList<>()).add(new String[]{usuario, texto,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), p.getOrDefault("img", "")});
                }
                return "{\"enviado\":" + json(String.valueOf(enviado)) + "}";
            }
            case "report.php": {
                boolean enviado = !p.getOrDefault("idq", "").isEmpty();
                if (enviado) reportes.add(new String[]{p.get("idq"), p.getOrDefault("tp", ""), p.getOrDefault("j", "")});
                return "{\"enviado\":" + json(String.valueOf(enviado)) + "}";
            }
            case "salvaprogresso.php": {
                String usuario = p.getOrDefault("i", "");
                int vezes = progresso.getOrDefault(usuario, 0) + 1;
                progresso.put(usuario, vezes);
                return "{\"codigo\":" + json(String.valueOf(vezes)) + "}";
            }
            default:
                return null;
        }
    }

    /** Users with at least one answer, most right answers first: usuario, pontos. */
    List<String[]> ranking() {
        Map<String, Integer> pontos = new LinkedHashMap<>();
        for (String[] r : respostas) {
            pontos.put(r[0], pontos.getOrDefault(r[0], 0) + (r[2].equals("1") ? 1 : 0));
        }
        List<String[]> lista = new ArrayList<>();
        for (Map.Entry<String, Integer> e : pontos.entrySet()) lista.add(new String[]{e.getKey(), String.valueOf(e.getValue())});
        lista.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        return lista;
    }

    static String lista(String[][] linhas, String[] campos) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < linhas.length; i++) {
            if (i > 0) sb.append(",\n");
            sb.append('{');
            for (int c = 0; c < campos.length; c++) {
                if (c > 0) sb.append(',');
                sb.append(json(campos[c])).append(':').append(json(linhas[i][c]));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String json(String texto) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : texto.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parametros(String consulta) {
        Map<String, String> p = new HashMap<>();
        if (consulta == null) return p;
        for (String par : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual < 0) continue;
            p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    static void envia(HttpExchange troca, String resposta) throws IOException {
        byte[] corpo = (resposta == null ? "não encontrado" : resposta).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(resposta == null ? 404 : 200, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }
}
