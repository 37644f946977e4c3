create table if not exists resultados (
    concurso int primary key,
    a int not null, b int not null, c int not null, d int not null, e int not null,
    f int not null, g int not null, h int not null, i int not null, j int not null,
    k int not null, l int not null, m int not null, n int not null, o int not null,
    rateio_14 double not null default 0,
    rateio_15 double not null default 0
);
